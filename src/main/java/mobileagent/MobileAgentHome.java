/*
 * Shows the app's fullscreen main menu as a grid of seven labelled icons together with a banner
 * ad. onCreate sets the window flags, loads the ad, builds two parallel lists in prepareList and
 * hands them to a GridAdapter. A click listener then maps each tapped grid position to an
 * activity, which it opens with a fade transition. Position 0 to 6 is the only link between a
 * visible tile and the screen it opens, so the labels, the icons and the click branches must stay
 * in the same order.
 */
package mobileagent;

import adapter.GridAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnonor.pt.R;

import java.util.ArrayList;

public class MobileAgentHome extends Activity {
			private GridView gridView;
		   private ArrayList<String> listMenu;
		   private ArrayList<Integer> listIcon;
	GridAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to be called before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmenu);
		//banner ads
		AdView mAdView = (AdView) findViewById(R.id.adView);
		    // Marks the emulator as a test device, so runs on an emulator get test ads.
		    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("")
	        .build();
		mAdView.loadAd(adRequest);
		
		// prepareList must run before the adapter is built, because the list fields it passes in
		// are null until then.
		prepareList();
		 gridView = (GridView) findViewById(R.id.gridView1);
		 mAdapter = new GridAdapter(this, listMenu, listIcon);
		 gridView.setAdapter(mAdapter);
		
		 // Each branch matches the entry at the same index in listMenu. A position outside 0 to 6
		 // falls through every branch and does nothing.
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		      
					if(position==0)
					{
						Intent in=new Intent(MobileAgentHome.this,FamilMemberResult.class);
			    		startActivity(in);
			    		// The call comes straight after startActivity so that the fade replaces
			    		// the default animation for this transition.
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==1)
					{
						Intent in=new Intent(MobileAgentHome.this,FamilyRegister.class);
			    		startActivity(in);
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==2)
					{
						Intent in=new Intent(MobileAgentHome.this,PolicyRegister.class);
			    		startActivity(in);
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==3)
					{
						Intent in=new Intent(MobileAgentHome.this,PremiumDue.class);
			    		startActivity(in);
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==4)
					{
						Intent in=new Intent(MobileAgentHome.this,LapsedPolicy.class);
			    		startActivity(in);
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==5)
					{
						Intent in=new Intent(MobileAgentHome.this,OutStanding.class);
			    		startActivity(in);
			    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					else if(position==6)
					{
						Intent in=new Intent(MobileAgentHome.this,PolicySearch.class);
						startActivity(in);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				
				}
			});
		
	}
	/**
	 * Fills both lists with seven entries each. Adding, removing or reordering an item needs the
	 * same change in both lists and in the click listener's position branches.
	 */
	public void prepareList() {
		 
		  listMenu = new ArrayList<String>();
		  listMenu.add("Family Members");
		  listMenu.add("Family Register");
		  listMenu.add("Policy Register");
		  listMenu.add("Premium Due");
		  listMenu.add("Lapsed Policy");
		  listMenu.add("OutStanding Details");
		  listMenu.add("Policy Search");
		 
		  // Set icon for each menu.
		  // Must be the same order of listMenu.
		  listIcon = new ArrayList<Integer>();
		  listIcon.add(R.drawable.family);
		  listIcon.add(R.drawable.family_register);
		  listIcon.add(R.drawable.policyregister);
		  listIcon.add(R.drawable.premium_due);
		  listIcon.add(R.drawable.lapsed);
		  listIcon.add(R.drawable.outstanding);
		  listIcon.add(R.drawable.search);
		 }


}
