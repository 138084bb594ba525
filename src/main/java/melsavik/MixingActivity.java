/*
 * Shows one person's projection, year by year, from a MixModel passed in the launching intent. It
 * draws a ten-column table and a summary of the two maximum covers and four running totals, and
 * can render the same data as an A4 PDF with iText. onCreate copies the model into static fields
 * and then calls addRow for each year; addRow both draws the row and adds to the totals that
 * dispSummary prints. Email runs WSTask1, which writes a fixed-name PDF and then opens an email
 * chooser. Save opens SaveAs, and onActivityResult then runs WSTask, which writes the PDF into the
 * chosen folder. Both tasks report success through pdfCreated.
 */
package melsavik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobileagent.CompanyInfo;

import util.DataBaseCon;

/**
 * The model fields and totals are static, so every instance of this activity reads and overwrites
 * the same values; onCreate must reload them before anything draws.
 */
public class MixingActivity extends Activity {
	
	/**
	 * Fonts shared by the PDF builders. redFont is built with RGB (0, 0, 255), so it draws blue;
	 * addContent uses it for chapter titles, and createList uses catFont for the summary lines.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD, new BaseColor(0, 0, 255));
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);

	/**
	 * Maps each year key to that year's row model. The iteration order of its key set decides the
	 * row order on screen and in the PDF.
	 */
	private static Map<Integer, PreviewModel> linkedMap;
	/**
	 * Starts as the model's age, but addRow and addRows each post-increment it once per row. For a
	 * start age of 30 and three years, the rows show 30, 31 and 32, and the field ends at 33.
	 */
	private static int age;
	private static String name;
	
	private int Array[];
	private List<String> columnNames;
	final Context context = this;
	/**
	 * A single dialog shared by both tasks: onPreExecute shows it and onPostExecute dismisses it.
	 */
	private ProgressDialog myPd_ring;
	private String details;
	private String dbPath;
	private TableLayout table,table1;
	private TableRow table_row;
	private LinearLayout content;
	/**
	 * These totals are static, so they outlive the activity instance and keep growing with every
	 * addRow call. onCreate zeroes them before displayPreview runs, so the summary does not count
	 * an earlier screen's rows too.
	 */
	private static int maxRCN = 0,maxRCA = 0,totalPremium = 0,totalNetPremium = 0,totalTaxSaved = 0,totalMAR = 0;
	/**
	 * path and FileName come back from SaveAs. subject is never assigned here, so SendEmail passes
	 * null as the subject.
	 */
	private String path = "",FileName = "",subject = null;
	private int totalPlan = 0;
	/**
	 * Ten columns, matching the ten header cells CreateTable adds and the ten cells each addRows
	 * call adds.
	 */
	PdfPTable Table = new PdfPTable(10);
	/**
	 * One column, so each plan name cell and its details cell stack vertically.
	 */
	PdfPTable FeatureTable = new PdfPTable(1);
	Button Email,pdf;
	/**
	 * Counts successful email PDFs. While it is zero, the Email button rebuilds the PDF; after
	 * that, it attaches the file already written.
	 */
	int emailPdfCount=0;
	/**
	 * Set when the last PDF task wrote its document completely.
	 */
	private boolean pdfCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.presentation);
		// The app's database directory, which getPlanDetails passes to DataBaseCon.
		dbPath = "/data/data/" + this.getPackageName() + "/databases/";  
	    columnNames = new ArrayList<String>();
	    columnNames.add(0, "Year");
		columnNames.add(1, "AGE");
		columnNames.add(2, "Risc Cover Normal");
		columnNames.add(3, "Risc Cover Accidential");
		columnNames.add(4, "Premium");
		columnNames.add(5, "Tax Saved");
		columnNames.add(6, "Net Premium");
		columnNames.add(7, "Amount Received");
		columnNames.add(8, "Loan Value");
		columnNames.add(9, "Encashment Value");
		Intent i = getIntent();		
		// The intent must carry a bundle under "bun" holding a Serializable "model"; without it
		// the casts and getters below fail with an exception.
		Bundle b = i.getBundleExtra("bun");
		MixModel ideaMixModel=(MixModel) b.getSerializable("model");
		linkedMap = ideaMixModel.getLinkedMap();
		age = ideaMixModel.getAge();
		name = ideaMixModel.getName();
		table = (TableLayout) findViewById(R.id.table);
		content = (LinearLayout) findViewById(R.id.plan_Layout);
		table1 = (TableLayout) findViewById(R.id.table1);
		Email = (Button) findViewById(R.id.btn_SendMail);
		pdf = (Button) findViewById(R.id.btn_SavePdf);
		table_row = (TableRow) findViewById(R.id.table_row);
		table.setHorizontalScrollBarEnabled(true);
		table.setPadding(5, 0, 5, 15);  
		table1.setHorizontalScrollBarEnabled(true);
		table1.setPadding(5, 5, 5, 0);
		// Runs before displayPreview, while age still holds the starting age; addRow advances it
		// afterwards.
		showPersonInfo();		
		maxRCN = 0;maxRCA = 0;totalPremium = 0;totalNetPremium = 0;totalTaxSaved = 0;totalMAR = 0;
		// Must come after the totals are zeroed and before dispSummary, because addRow is what
		// fills the totals the summary prints.
		displayPreview();
		dispSummary();
		
		Email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// emailPdfCount only grows when a PDF was built, so a failed attempt is retried on
				// the next press.
				if(emailPdfCount == 0)
				{
					new WSTask1().execute();
				}
				else
				{
					SendEmail();
				}
			}
		});
		
		pdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					callFileChooser();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Opens SaveAs in "Save" mode with request code 1; the chosen folder and file name arrive in
	 * onActivityResult.
	 */
	public void callFileChooser()
	{  
		final Intent win = new Intent(this,SaveAs.class);
		Bundle typeBundle = new Bundle();
		typeBundle.putString("type", "Save");
		win.putExtras(typeBundle);
		startActivityForResult(win,1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// If the chooser comes back with no data, reading the bundle throws, the catch logs it,
		// and no task starts.
		if (requestCode == 1)
		{
			try {
				Bundle bn = data.getBundleExtra("bundle");
				path = bn.getString("filepath");
				FileName = bn.getString("filename");
				// Runs on a background thread, reading path, which was set just above.
				new WSTask().execute();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} 
	}
	
	@Override 
	public void onBackPressed() {
		// Zeroes the static totals on leaving as well, so nothing carries over into the next
		// screen.
		maxRCN = 0;maxRCA = 0;totalPremium = 0;totalNetPremium = 0;totalTaxSaved = 0;totalMAR = 0;
		finish();
	}
	
	/**
	 * Removes a file named Lic.pdf from the import folder before the email PDF is rebuilt. Any
	 * exception is logged rather than thrown.
	 */
	private void deleteFile()
	{
		try
		{
			File sdcard1 = Environment.getExternalStorageDirectory();
			File folder1 = new File(sdcard1, CompanyInfo.import_folder);
			File file = new File(folder1,"Lic.pdf");    
			file.delete();
			
		} catch (Exception ex) {
			 Log.e("tag", ex.getMessage());
		 }
	}
	
	/**
	 * Creates the whole folder chain for path unless it already exists as a directory.
	 */
	public void createDocumentFolder()
	{
		String dest = "";
			
		dest = path;		
		
		File file = new File(dest);
		if (!file.isDirectory()) 
		{
			file.mkdirs();
		}
	}
	
	/**
	 * Writes the email copy to lic.pdf in the import folder, the same file SendEmail attaches.
	 * pdfCreated becomes true only after document.close returns. Any exception leaves it false,
	 * and the finally block still closes the stream.
	 */
	public void generatePdfForEmail()
	{	
		createDocumentFolder();
		try {
			
			File sdcard2 = Environment.getExternalStorageDirectory();
			File folder = new File(sdcard2, CompanyInfo.import_folder);
			folder.mkdirs();
			File pdfFile = new File(folder,
					"lic.pdf");
			Document document = new Document(PageSize.A4);
			FileOutputStream fos = new FileOutputStream(pdfFile);
			try {
				PdfWriter.getInstance(document, fos);
				document.open();
				addMetaData(document);
				addTitlePage(document);
				addContent(document);
				document.close();
				pdfCreated = true;
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as the email version, but writes name.pdf into the folder chosen in SaveAs,
	 * replacing any earlier file with that name.
	 */
	public void generatePdf()
	{
		createDocumentFolder();
		try {
			
			File pdfFile = new File(path, name+".pdf");
			Document document = new Document(PageSize.A4);
			FileOutputStream fos = new FileOutputStream(pdfFile);
			try {
				PdfWriter.getInstance(document, fos);
				document.open();
				addMetaData(document);
				addTitlePage(document);
				addContent(document);
				document.close();
				pdfCreated = true;
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPersonInfo()
	{
		TextView tv_name = (TextView)findViewById(R.id.name_txtv);
		TextView tv_age = (TextView)findViewById(R.id.age_txtv);
		tv_name.setText(name);
		tv_age.setText(String.valueOf(age));
	}
	
	/**
	 * Adds one on-screen row per year in key-set order. The template row is hidden inside the
	 * loop, so an empty map leaves it visible. INVISIBLE keeps the row's space in the layout.
	 */
	private void displayPreview()
	{
		Set<Integer> years = linkedMap.keySet();
		
		Iterator<Integer> i = years.iterator();
		
		while (i.hasNext()) 
		{
			int key = i.next();
			
			PreviewModel previewModel = linkedMap.get(key);
		
			addRow(previewModel,key);			
			
			table_row.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Builds ten white, centred TextViews in the same column order as the PDF table, fills them
	 * from the model, adds the row to table, and folds the row's values into the static totals.
	 */
	private void addRow(PreviewModel previewModel,int year)
	{
		int textSize = 18;
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
	    lp.setMargins(1, 1, 1, 1);
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
		
		TextView tvYear = new TextView(this);
		TextView tvAge = new TextView(this);
		TextView tvRcn = new TextView(this);		
		TextView tvRca = new TextView(this);
		TextView tvPremium = new TextView(this);		
		TextView tvTax = new TextView(this);
		TextView tvNP = new TextView(this);
		TextView tvAR = new TextView(this);	
		TextView tvLV = new TextView(this);
		TextView tvSV = new TextView(this);
		
		tvYear.setTextSize(textSize);
		tvAge.setTextSize(textSize);
		tvRcn.setTextSize(textSize);
		tvRca.setTextSize(textSize);
		tvPremium.setTextSize(textSize);
		tvTax.setTextSize(textSize);
		tvNP.setTextSize(textSize);
		tvAR.setTextSize(textSize);
		tvLV.setTextSize(textSize);
		tvSV.setTextSize(textSize);
		
		tvYear.setGravity(Gravity.CENTER);
		tvAge.setGravity(Gravity.CENTER);
		tvRcn.setGravity(Gravity.CENTER);
		tvRca.setGravity(Gravity.CENTER);
		tvPremium.setGravity(Gravity.CENTER);
		tvTax.setGravity(Gravity.CENTER);
		tvNP.setGravity(Gravity.CENTER);
		tvAR.setGravity(Gravity.CENTER);
		tvLV.setGravity(Gravity.CENTER);
		tvSV.setGravity(Gravity.CENTER);
		
		tvYear.setBackgroundColor(Color.WHITE);
		tvRcn.setBackgroundColor(Color.WHITE);
		tvAge.setBackgroundColor(Color.WHITE);
		tvRca.setBackgroundColor(Color.WHITE);
		tvPremium.setBackgroundColor(Color.WHITE);
		tvTax.setBackgroundColor(Color.WHITE);
		tvNP.setBackgroundColor(Color.WHITE);
		tvAR.setBackgroundColor(Color.WHITE);
		tvLV.setBackgroundColor(Color.WHITE);
		tvSV.setBackgroundColor(Color.WHITE);
		
		int rcn = previewModel.getRiskCoverNormal();
		int rca = previewModel.getRiskCoverAccidential();
		int premium = previewModel.getPremium();
		int tax = previewModel.getTaxSaved();
		int np = previewModel.getNetPremium();
		int ar = previewModel.getAmountRecieved();
		
		tvYear.setText(String.valueOf(year));
		// Post-increment: the row shows the current age and the next row gets one more.
		tvAge.setText(String.valueOf(age++));
		tvRcn.setText(String.valueOf(rcn));
		tvRca.setText(String.valueOf(rca));
		tvPremium.setText(String.valueOf(premium));
		tvTax.setText(String.valueOf(tax));
		tvNP.setText(String.valueOf(np));
		tvAR.setText(String.valueOf(ar));
		tvLV.setText(String.valueOf(previewModel.getLoanValue()));
		tvSV.setText(String.valueOf(previewModel.getSurrenderValue()));
		
		// Every cell gets the year cell's line height plus 5 pixels, so all ten cells in a row
		// have the same height.
		int height_in_pixels = tvYear.getLineHeight() + 5;
		tvYear.setHeight(height_in_pixels);
		tvAge.setHeight(height_in_pixels);
		tvRcn.setHeight(height_in_pixels);
		tvRca.setHeight(height_in_pixels);
		tvPremium.setHeight(height_in_pixels);
		tvTax.setHeight(height_in_pixels);
		tvNP.setHeight(height_in_pixels);
		tvAR.setHeight(height_in_pixels);
		tvLV.setHeight(height_in_pixels);
		tvSV.setHeight(height_in_pixels);
		
		// The two covers keep the largest value seen, while the other four are sums. For covers of
		// 100000, 150000 and 120000, maxRCN ends at 150000; three premiums of 5000 make
		// totalPremium 15000.
		maxRCN = maxRCN >= rcn ? maxRCN : rcn ;
		maxRCA = maxRCA >= rca ? maxRCA : rca ;
		totalPremium = totalPremium + premium;
		totalNetPremium = totalNetPremium + np;
		totalTaxSaved = totalTaxSaved + tax;
		totalMAR = totalMAR + ar;
			
		// Even year keys replace the white background with the gradient drawable, and odd keys
		// stay white. With keys 2020 and 2021, 2020 gets the gradient and 2021 stays white.
		if(year%2 == 0) 
		{			  
			tvYear.setBackgroundResource(R.drawable.gradient);
			tvAge.setBackgroundResource(R.drawable.gradient);
			tvRcn.setBackgroundResource(R.drawable.gradient);
			tvRca.setBackgroundResource(R.drawable.gradient);
			tvPremium.setBackgroundResource(R.drawable.gradient);
			tvTax.setBackgroundResource(R.drawable.gradient);
			tvNP.setBackgroundResource(R.drawable.gradient);
			tvAR.setBackgroundResource(R.drawable.gradient);
			tvLV.setBackgroundResource(R.drawable.gradient);
			tvSV.setBackgroundResource(R.drawable.gradient);
		}
						
		 tr.addView(tvYear,lp);
		 tr.addView(tvAge,lp);
		 tr.addView(tvRcn,lp);
		 tr.addView(tvRca,lp);
		 tr.addView(tvPremium,lp);
		 tr.addView(tvTax,lp);
		 tr.addView(tvNP,lp);
		 tr.addView(tvAR,lp);
		 tr.addView(tvLV,lp);
		 tr.addView(tvSV,lp);
		 
		// The black row shows through the 1-pixel cell margins set above, which draws grid lines
		// between the cells.
		tr.setBackgroundColor(Color.BLACK);
		
		table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Reads only the static totals, so it shows zeros unless displayPreview has already run.
	 */
	private void dispSummary() 
	{
		TextView tv_rca = (TextView)findViewById(R.id.mrca_txtV);
		TextView tv_rcn = (TextView)findViewById(R.id.mrcn_txtV);
		TextView tv_tpp = (TextView)findViewById(R.id.tpp_txtV);
		TextView tv_tts = (TextView)findViewById(R.id.tts_txtV);
		TextView tv_npp = (TextView)findViewById(R.id.npp_txtV);
		TextView tv_mar = (TextView)findViewById(R.id.sb_txtV);
		tv_rca.setText(String.valueOf(maxRCA));
		tv_rcn.setText(String.valueOf(maxRCN));
		tv_tpp.setText(String.valueOf(totalPremium));
		tv_tts.setText(String.valueOf(totalTaxSaved));
		tv_npp.setText(String.valueOf(totalNetPremium));
		tv_mar.setText(String.valueOf(totalMAR));
	}
	
	/**
	 * Attaches the file Uri of lic.pdf from the import folder, which WSTask1 wrote. The recipient
	 * is an empty string, so the user picks one in the mail app.
	 */
	public void SendEmail()
	{	
		File sdcard = Environment.getExternalStorageDirectory();	
		File folder1 = new File(sdcard, CompanyInfo.import_folder);
		File pdfFile = new File(folder1,"lic.pdf");
		String to = "",message = "";		
		message= "Respected Sir/Madam, \n Please Find The Attachment File.";
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { to });
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, message);		
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile)); 
		email.setType("text/plain"); 
		// This second setType replaces the first, so the intent goes out as message/rfc822, which
		// narrows the chooser to apps that accept that email type.
		email.setType("message/rfc822"); 
		startActivity(Intent.createChooser(email, "Choose an Email client :")); 
	}
	
	/**
	 * Sets the PDF's title, subject and creator properties; none of them appear on the page.
	 */
	private static void addMetaData(Document document) 
	{
		
		document.addTitle("SampleCo_Agent");
		document.addSubject("Android");		
		document.addCreator("SampleCo");
	}
	
	//LOGO
	private void addTitlePage(Document document) throws DocumentException 
	{
			// Loads Documents/SampleCo.png from external storage, which generateImage writes
			// earlier in the same task. The image is centred absolutely on the first page, and
			// then a new page starts for the table.
			Paragraph preface = new Paragraph();
	 		Image image = null;
			try {				
				image = Image.getInstance(Environment.getExternalStorageDirectory()+File.separator+"Documents/SampleCo.png");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			image.setAlignment(Element.ALIGN_MIDDLE);
			image.setBorder(15);
			// Centres the image with (page size - scaled size) / 2. On an A4 page 595 points wide,
			// an image 200 points wide starts at x = 197.5.
			image.setAbsolutePosition((PageSize.A4.getWidth()-image.getScaledWidth())/2,(PageSize.A4.getHeight()-image.getScaledHeight())/2);
			preface.add(image);

			document.add(preface);
			// Start a new page
			document.newPage();
			
		}

	/**
	 * Rebuilds Table with fresh headers, adds one PDF row per year, and places the table in the
	 * given chapter.
	 */
	private void  displayPreviewPdf(Chapter chapter)
	{
		CreateTable();
		Set<Integer> years = linkedMap.keySet();		
		Iterator<Integer> j = years.iterator();
		Intent i = getIntent();		
		Bundle b = i.getBundleExtra("bun");
		MixModel ideaMixModel=(MixModel) b.getSerializable("model");
		// Reloads the starting age from the intent, because addRow already advanced the static age
		// once per on-screen row.
		age = ideaMixModel.getAge();	
		while (j.hasNext()) 
		{
			int key = j.next();			
			PreviewModel previewModel = linkedMap.get(key);
			addRows(previewModel,key);			
			
		}
		chapter.add(Table);
	}
	
	private void addContent(Document document) throws DocumentException 
	{
		Anchor anchor = new Anchor("                  Plan Features    ", redFont);
		Chapter catPart = new Chapter(new Paragraph(anchor), 0);
		catPart.setNumberDepth(0);
		
		// setNumberDepth(0) keeps iText from printing a chapter number before the title. The table
		// chapter is added to the document first, then the summary chapter.
		Anchor anchor1 = new Anchor("SampleCo", redFont);
		Chapter catPart1 = new Chapter(new Paragraph(anchor1), 0);
		catPart1.setNumberDepth(0);
		displayPreviewPdf(catPart1);
        document.add(catPart1);
		
		Anchor anchor2 = new Anchor("               Summary Of Presentation", redFont);
		anchor2.setName("Summary Of Presentation");
		Chapter catPart2 = new Chapter(new Paragraph(anchor2), 0);
		catPart2.setNumberDepth(0);

		createList(catPart2);
		document.add(catPart2);
	}
	
	/**
	 * Wraps a header image, six labelled totals separated by blank lines, and a footer image into
	 * one paragraph. If either asset cannot be read, it returns before chapter.add, so the summary
	 * chapter holds only its title.
	 */
	private void createList(Chapter chapter) throws DocumentException 
	{
		Paragraph Paragraph1 = new Paragraph();
		Image image;
		try{
		InputStream ims = getAssets().open("Summarytop.png");
        // Decodes the asset into a Bitmap and compresses it back to PNG bytes, because the iText
        // Image is built from a byte array.
        Bitmap bmp = BitmapFactory.decodeStream(ims);
        ims.close();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100 here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100 , stream);
        byte[] byteArray = stream.toByteArray();
        image = Image.getInstance(byteArray);
		}catch(Exception e)
		{
			return;
		}
		// Scales the image to the full width of the column it sits in.
		image.setWidthPercentage(100);
		Paragraph1.add(image);
		addEmptyLine(Paragraph1, 1);
		// Each value shows as accumulated by addRow, so the PDF summary matches what dispSummary
		// displays.
		Paragraph1.add(new Paragraph("  Maximum Risk Cover : "+maxRCN, catFont));
		addEmptyLine(Paragraph1, 1);
		Paragraph1.add(new Paragraph("  Maximum Risk Cover Accidental : "+maxRCA, catFont));
		addEmptyLine(Paragraph1, 1);
		Paragraph1.add(new Paragraph("  Total Premium Paid : "+totalPremium, catFont));
		addEmptyLine(Paragraph1, 1);
		Paragraph1.add(new Paragraph("  Total Tax Saved : "+totalTaxSaved, catFont));
		addEmptyLine(Paragraph1, 1);
		Paragraph1.add(new Paragraph("  Net Premium :"+totalNetPremium, catFont));
		addEmptyLine(Paragraph1, 1);
		Paragraph1.add(new Paragraph("  SB/Maturity Amount From Lic : "+totalMAR, catFont));
		Image bottomImage;
		try{
		InputStream bottomIn = getAssets().open("Summarybottom.png");
        Bitmap bottomBitmap = BitmapFactory.decodeStream(bottomIn);
        bottomIn.close();
        ByteArrayOutputStream bottomOut = new ByteArrayOutputStream();
        bottomBitmap.compress(Bitmap.CompressFormat.PNG, 100 , bottomOut);
        byte[] bottomBytes = bottomOut.toByteArray();
        bottomImage = Image.getInstance(bottomBytes);
		}catch(Exception e)
		{
			return;
		}
		bottomImage.setWidthPercentage(100);
		Paragraph1.add(bottomImage);

		chapter.add(Paragraph1);

	}
	
	/**
	 * Adds each blank line as a paragraph holding a single space; a count of zero or less adds
	 * nothing.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) 
	{
		for (int i = 0; i < number; i++) 
		{
			paragraph.add(new Paragraph(" "));
		}
	}
	
	/**
	 * Replaces Table with a new ten-column table and adds header cells in the same order addRows
	 * fills them. The first row repeats on every page.
	 */
	private void CreateTable()
	{
		// Each PDF build starts a fresh year table, so a second PDF does not repeat the rows.
		Table = new PdfPTable(10);
		// With a locked width, the table takes the full A4 page width of 595 points instead of a
		// share of the text area.
		Table.setTotalWidth(PageSize.A4.getWidth());
		Table.setLockedWidth(true);
		PdfPCell c1 = new PdfPCell(new Phrase("Year"));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		// WebColors parses the color string from CompanyInfo, for example a "#RRGGBB" hex value,
		// into an iText color.
		BaseColor myColor = WebColors.getRGBColor(CompanyInfo.pdfHeaderColor);
		c1.setBackgroundColor(myColor);
		Table.addCell(c1);

		PdfPCell c11 = new PdfPCell(new Phrase("Age"));
		c11.setHorizontalAlignment(Element.ALIGN_CENTER);
		c11.setBackgroundColor(myColor);
		Table.addCell(c11);
		
		PdfPCell c12 = new PdfPCell(new Phrase("RiskCoverNormal"));
		c12.setHorizontalAlignment(Element.ALIGN_CENTER);
		c12.setBackgroundColor(myColor);
		Table.addCell(c12);

		PdfPCell c13 = new PdfPCell(new Phrase("RiskCoverAccidental"));
		c13.setHorizontalAlignment(Element.ALIGN_CENTER);
		c13.setBackgroundColor(myColor);
		Table.addCell(c13);
		
		PdfPCell c14 = new PdfPCell(new Phrase("Premium"));
		c14.setHorizontalAlignment(Element.ALIGN_CENTER);
		c14.setBackgroundColor(myColor);
		Table.addCell(c14);

		PdfPCell c15 = new PdfPCell(new Phrase("Tax Saved"));
		c15.setHorizontalAlignment(Element.ALIGN_CENTER);
		c15.setBackgroundColor(myColor);
		Table.addCell(c15);
		
		PdfPCell c16 = new PdfPCell(new Phrase("Net Premium"));
		c16.setHorizontalAlignment(Element.ALIGN_CENTER);
		c16.setBackgroundColor(myColor);
		Table.addCell(c16);

		PdfPCell c17 = new PdfPCell(new Phrase("Amount Received"));
		c17.setHorizontalAlignment(Element.ALIGN_CENTER);
		c17.setBackgroundColor(myColor);
		Table.addCell(c17);

		PdfPCell c18 = new PdfPCell(new Phrase("Loan Value"));
		c18.setHorizontalAlignment(Element.ALIGN_CENTER);
		c18.setBackgroundColor(myColor);
		Table.addCell(c18); 
		
		PdfPCell c19 = new PdfPCell(new Phrase("Surrender Value"));
		c19.setHorizontalAlignment(Element.ALIGN_CENTER);
		c19.setBackgroundColor(myColor);
		Table.addCell(c19);
		
		Table.setHeaderRows(1);
	}
	
	/**
	 * Adds ten cells to Table in header order. Even year keys use the row color from CompanyInfo
	 * and odd keys use pale yellow; for example, 2022 gets the CompanyInfo color and 2023 gets
	 * #FFFFCC.
	 */
	private void addRows(PreviewModel previewModel,int key)
	{
		int rcn = previewModel.getRiskCoverNormal();
		int rca = previewModel.getRiskCoverAccidential();
		int premium = previewModel.getPremium();
		int tax = previewModel.getTaxSaved();
		int np = previewModel.getNetPremium();
		int ar = previewModel.getAmountRecieved();
		BaseColor myColor;
		int year = key;
		if(year%2 == 0)
		{
			  myColor = WebColors.getRGBColor(CompanyInfo.pdfRowColor);
		}
		else
		{
			  myColor = WebColors.getRGBColor("#FFFFCC");
		}
		PdfPCell c1 = new PdfPCell(new Phrase(String.valueOf(year)));
		c1.setBackgroundColor(myColor);
		Table.addCell(c1);

		// Post-increment, the same as on screen: this row shows the current age and the next row
		// gets one more.
		PdfPCell c11 = new PdfPCell(new Phrase(String.valueOf(age++)));
		c11.setBackgroundColor(myColor);
		Table.addCell(c11);
		
		PdfPCell c12 = new PdfPCell(new Phrase(String.valueOf(rcn)));
		c12.setBackgroundColor(myColor);
		Table.addCell(c12);

		PdfPCell c13 = new PdfPCell(new Phrase(String.valueOf(rca)));
		c13.setBackgroundColor(myColor);
		Table.addCell(c13);
		
		PdfPCell c14 = new PdfPCell(new Phrase(String.valueOf(premium)));
		c14.setBackgroundColor(myColor);
		Table.addCell(c14);

		PdfPCell c15 = new PdfPCell(new Phrase(String.valueOf(tax)));
		c15.setBackgroundColor(myColor);
		Table.addCell(c15);
		
		PdfPCell c16 = new PdfPCell(new Phrase(String.valueOf(np)));
		c16.setBackgroundColor(myColor);
		Table.addCell(c16);

		PdfPCell c17 = new PdfPCell(new Phrase(String.valueOf(ar)));
		c17.setBackgroundColor(myColor);
		Table.addCell(c17);

		PdfPCell c18 = new PdfPCell(new Phrase(String.valueOf(previewModel.getLoanValue())));
		c18.setBackgroundColor(myColor);
		Table.addCell(c18); 
		
		PdfPCell c19 = new PdfPCell(new Phrase(String.valueOf(previewModel.getSurrenderValue())));
		c19.setBackgroundColor(myColor);
		Table.addCell(c19);
	}
	
	/**
	 * Writes the app's logo drawable as Documents/SampleCo.png on external storage, the file
	 * addTitlePage reads, and creates the folder if needed. The cast needs the drawable to be a
	 * bitmap; PNG ignores the quality value 10.
	 */
	public void generateImage()
	{
		try {
			File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Documents");
			Drawable myDrawable = getResources().getDrawable(R.drawable.selnonor);
			Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
	        if (!folder.exists()) 
	        {
	        	folder.mkdirs();
	        } 
	        File logoFile = new File(folder,"SampleCo.png");
	        FileOutputStream ostream = new FileOutputStream(logoFile);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
	        ostream.close();
		}catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the parallel "planlist" and "planNolist" lists from the intent's "bundle" extra. It
	 * looks up details by the i-th plan number and pairs them with the i-th plan name, then adds
	 * the feature table to the chapter.
	 */
	private void addFeatureRow(Chapter catPart)
	{
		FeatureTable.setTotalWidth(PageSize.A4.getWidth());
		FeatureTable.setLockedWidth(true);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		ArrayList<String> myplans = bundle.getStringArrayList("planlist");
		ArrayList<String> myplanNos = bundle.getStringArrayList("planNolist");
		totalPlan = myplans.size();
		String[] planList = new String[totalPlan];
		String[] planList1 = myplans.toArray(planList);
		String[] planNoList = new String[totalPlan];
		String[] planNoList1 = myplanNos.toArray(planNoList);
		
		for(int i = 0 ; i < totalPlan ; i++)
		{
			String Plan = planList1[i];
			String details = getPlanDetails(planNoList1[i]);
			addRow(details,Plan);
		}
		catPart.add(FeatureTable);
	}
	
	/**
	 * Adds the plan name cell in the CompanyInfo row color, then a pale yellow cell holding the
	 * details field, which getPlanDetails has just set for this plan.
	 */
	private void addRow(String detail,String Plan)
	{
		PdfPCell c = new PdfPCell(new Phrase(Plan));
		c.setBackgroundColor(WebColors.getRGBColor(CompanyInfo.pdfRowColor));
		FeatureTable.addCell(c);
		PdfPCell c1 = new PdfPCell(new Phrase(String.valueOf(details)));
		c1.setBackgroundColor(WebColors.getRGBColor("#FFFFCC"));
		FeatureTable.addCell(c1);
	}
	
	/**
	 * Asks the DataBaseCon adapter at dbPath for the plan's feature text, then stores it in the
	 * details field as well as returning it.
	 */
	private String getPlanDetails(String plan)
	{
		DataBaseCon myAdapter = DataBaseCon.getAdapter(getBaseContext(),dbPath);
		details = myAdapter.getPlanFeature(plan);
		return details;
	}
	
	/**
	 * Builds the email copy of the PDF in the background, then opens the mail chooser on the UI
	 * thread if the build worked.
	 */
	private class WSTask1 extends AsyncTask<Void, Void, Void> 
	{
	       @Override
	    	   protected void onPreExecute() 
		     {
		            super.onPreExecute();
		            myPd_ring = ProgressDialog.show(MixingActivity.this,"Please wait","Pdf generation is in process...", true);			           
		            myPd_ring.setCancelable(true);
		            myPd_ring.setInverseBackgroundForced(true);
		            // Fixes the orientation while the task runs, so a rotation does not recreate
		            // the activity under the open dialog. onPostExecute releases it.
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	
		            pdfCreated = false;
		     }

	        @Override
	    	   protected Void doInBackground(Void... params) 
		     {
		        try
		        {
		        	// Order matters: remove the old file, write the logo that addTitlePage reads,
		        	// and only then build the PDF.
		        	deleteFile();
		  			generateImage();		
		        	generatePdfForEmail();
		        } 
		        catch (Exception e) 
		        {
		        	Log.e("Exception",e.getMessage());
		        }	 
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) 
	        {
	        	super.onPostExecute(result);
	        	myPd_ring.dismiss();
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        	// On success it opens the chooser and counts the PDF, so later presses skip the
	        	// rebuild. On failure the count stays at zero and the next press tries again.
	        	if (pdfCreated) {
	        		SendEmail();
	        		emailPdfCount++;
	        	} else {
	        		Toast.makeText(getApplicationContext(), "Pdf generation failed", Toast.LENGTH_LONG).show();
	        	}
	        }
	}
	
	/**
	 * Builds the saved copy in the folder picked in SaveAs. It has no delete step, because
	 * generatePdf overwrites name.pdf directly.
	 */
	private class WSTask extends AsyncTask<Void, Void, Void> 
	{
	       @Override
	    	   protected void onPreExecute() 
		     {
		            super.onPreExecute();
		            myPd_ring = ProgressDialog.show(MixingActivity.this,"Please wait","Pdf generation is in process...", true);			           
		            myPd_ring.setCancelable(true);
		            myPd_ring.setInverseBackgroundForced(true);
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	
		            pdfCreated = false;
		     }

	        @Override
	    	   protected Void doInBackground(Void... params) 
		     {
		        try
		        {
		        	// The logo must exist before generatePdf runs addTitlePage.
		        	generateImage();		
		  			generatePdf();
		        } 
		        catch (Exception e) 
		        {
		        	Log.e("Exception",e.getMessage());
		        }	 
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) 
	        {
	        	super.onPostExecute(result);
	            // After completing execution, close the dialog and show a toast
	        	myPd_ring.dismiss();
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        	// pdfCreated was reset in onPreExecute, so this reports only the run that just
	        	// ended.
	        	if (pdfCreated) {
	        		Toast.makeText(getApplicationContext(), "Pdf Created Sucessfully", Toast.LENGTH_LONG).show();
	        	} else {
	        		Toast.makeText(getApplicationContext(), "Pdf generation failed", Toast.LENGTH_LONG).show();
	        	}
	        }
	}

}
