/*
 * Turns delimited text into String[][] tables and writes those tables into Database tables column
 * by column. ReadFromZipFile opens a fixed archive under external storage, picks the entry whose
 * name matches its argument and hands that stream to getArrayFromAssets. getArrayFromAssets reads
 * the stream whole through readTextFile and splits it on newlines and tabs; getArrayFromSdCard
 * does the same for a plain file split on "#@#". The four insert methods take such arrays, map
 * cells to columns purely by position and wrap their inserts in db.open and db.close.
 */
package mobileagent;

import android.content.ContentValues;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import util.Utility;

/** modal class to parse import files **/
public class BaseClass {
	
	/** algorithm to read zip file and fetch data accordingly **/
	public String[][] ReadFromZipFile(String FileName)
	   {    
	   	// Stays null unless an entry matching FileName is parsed, so callers get null on any
	   	// failure or when no entry matches.
	   	String[][] Data=null;
	   	try {
	    	String dest=Environment.getExternalStorageDirectory()+"/Sync"; 
	       File file = new File(dest+"//syncdata.zip");
	       ZipFile zipfile = null;
	       try {
	           // If opening fails the exception is only printed and zipfile stays null; the
	           // entries() call below then throws a NullPointerException, which the outer catch
	           // absorbs.
	           zipfile = new ZipFile(file);
	       } catch (ZipException e1) {
	           e1.printStackTrace();
	       } catch (IOException e1) {
	           e1.printStackTrace();
	       }
	       Scanner in = new Scanner(System.in);                  
	       try {
	       Enumeration e = zipfile.entries();
	       // Incremented for directories too, so each printed number is the entry's position in
	       // the archive, not its count among files.
	       int fileNumber = 0;
	       while(e.hasMoreElements())
	       {
	           ZipEntry zipentry = (ZipEntry)e.nextElement();
	           if(!zipentry.isDirectory())
	           System.out.println(fileNumber+"-"+zipentry.getName());
	           fileNumber++;
	       }
	       String fileNameToView = FileName;
	       // A fresh enumeration is needed because the first pass exhausted the previous one.
	       e = zipfile.entries();
	       while(e.hasMoreElements()){
	           ZipEntry zipentry = (ZipEntry)e.nextElement();
	           // Names are compared exactly, including any folder prefix inside the archive; if
	           // several entries match, the last one parsed overwrites Data.
	           if(!zipentry.isDirectory() && zipentry.getName().equals(fileNameToView)){
	           try {
					InputStream inputstream = zipfile.getInputStream(zipentry);					
					Data =getArrayFromAssets(inputstream);
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	           }
	       }  
	       } finally {
	           // Runs before the outer catch, so the archive is closed even when parsing throws.
	           if (zipfile != null) zipfile.close();
	       }
		}
       
		catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return Data;
	}
	
	public String readTextFile(InputStream inputStream) {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    // Copies in 1024-byte chunks until read returns -1; on an IOException the bytes read so
	    // far are still returned. toString decodes them with the platform's default charset.
	    byte buf[] = new byte[1024];
	    int len;
	    try {
	        while ((len = inputStream.read(buf)) != -1) {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	    } catch (IOException e) {
	        
	    } finally {
	        try {
	            inputStream.close();
	        } catch (IOException e) {
	        }
	    }
	    return outputStream.toString();
	}
	
	
	/** algorithm to extract rows of the table **/
	public String[][] getArrayFromSdCard(File file) throws IOException{
		FileInputStream fin = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fin));
		String str,Result="";
		try {
		// readLine strips line endings and each line is rejoined with "\n", so "\r\n" input loses
		// its "\r" here, unlike in getArrayFromAssets.
		while((str=br.readLine())!=null){
			Result+=str+"\n";
		}
		} finally {
			br.close();
		}
		int Rows,Columns;
		String[][] Data;
		String[] row=Result.split("\n");
		// Width comes from the first line alone, and split drops trailing empty strings: for
		// "A#@#B#@#C" then "X#@#Y#@#", Data is 2 by 3 and Data[1][2] stays null. An empty file
		// gives one row holding a single empty string.
		String[] firstRowCells=row[0].split("#@#");
		Rows=row.length;
		Columns=firstRowCells.length;
		Data=new String[Rows][Columns];
		
		for(int i=0;i<row.length;i++){
			String[] column=row[i].split("#@#");
			for(int j=0;j<column.length;j++){
				Data[i][j]=column[j];
			}
		}
		return Data;
	}
	
	public String[][] getArrayFromAssets(InputStream in) throws IOException
	{
		int Rows,Columns;
		String[][] Data;
		String Result=null;
		
		Result=readTextFile(in);
		
		// Width is counted from the first line's tab fields, and cells are split on tabs. A
		// line with more tab fields than that width throws ArrayIndexOutOfBoundsException. Lines
		// ending in "\r\n" keep the "\r" in their last cell.
		String[] row=Result.split("\n");
		String[] firstRowCells=row[0].split("\t");
		Rows=row.length;
		Columns=firstRowCells.length;
		Data=new String[Rows][Columns];
		
		// A line with fewer tab fields leaves the rest of its row null, and trailing empty lines
		// vanish because split discards trailing empty strings.
		for(int i=0;i<row.length;i++){
			String[] column=row[i].split("\t");
			for(int j=0;j<column.length;j++){
				Data[i][j]=column[j];
			}
		}
		return Data;
	}
	
	/** algorithm to insert client data to db **/
	public long insetClientDataIntoDB(String Table,String[][] client,Database db){
		// Each row needs at least seven cells, or indexing throws ArrayIndexOutOfBoundsException
		// out of the method; null cells from short rows are stored as null. The return value is
		// always 0L.
		db.open();
		for(int i=0;i<client.length;i++){
			ContentValues cv=new ContentValues();
				cv.put("FAMILYCODE", client[i][0]);
				cv.put("PERSCODE", client[i][1]);
				cv.put("NAME", client[i][2]);
				cv.put("ANAME", client[i][3]);
				cv.put("MOBILENO",client[i][4]);
				// Both date cells go through Utility.dateConversion before storing; the other
				// cells are stored as given.
				cv.put("DOB_R",Utility.dateConversion(client[i][5]));
				cv.put("DOB_A",Utility.dateConversion(client[i][6]));
				db.insert(Table,cv);
		}
		db.close();
		return 0L;
	}
	
	/** algorithm to insert client family data to db **/
	public long insetFamilyDataIntoDB(String Table,String[][] client,Database db){
		// Same shape as insetClientDataIntoDB, with seven cells per row mapped to the family
		// columns; only the last cell is a date.
		db.open();
		for(int i=0;i<client.length;i++){
			ContentValues cv=new ContentValues();
				cv.put("FAMILYCODE", client[i][0]);
				cv.put("ADDRESS1", client[i][1]);
				cv.put("ADDRESS2", client[i][2]);
				cv.put("ADDRESS3", client[i][3]);
				cv.put("HEADNAME",client[i][4]);
				cv.put("MOBILENO",client[i][5]);
				cv.put("DOB",Utility.dateConversion(client[i][6]));
				db.insert(Table,cv);
		}
		db.close();
		return 0L;
	}
	
	/** algorithm to insert policy data to db **/
	public long insetPolicyDataIntoDB(String Table,String[][] policy,Database db){
		// Rows need eighteen cells; cell 4 is skipped, so POLICY_NO through COMPLDT come from
		// cells 0 to 3 and PAYMENT onward from cells 5 to 17.
		db.open();
		for(int i=0;i<policy.length;i++){
			ContentValues cv=new ContentValues();
				cv.put("POLICY_NO",policy[i][0]);
				cv.put("FAMILYCODE", policy[i][1]);
				cv.put("PERSCODE", policy[i][2]);
				cv.put("COMPLDT", Utility.dateConversion(policy[i][3]));
				cv.put("PAYMENT", policy[i][5]);
				cv.put("PREMIUM",policy[i][6]);
				cv.put("PRE_SUM",policy[i][7]);
				cv.put("PRE_PLAN",policy[i][8]);
				cv.put("TERM",policy[i][9]);
				cv.put("PPT",policy[i][10]);
				cv.put("AGE",policy[i][11]);
				cv.put("AGCODE",policy[i][12]);
				cv.put("BRANCHNO",policy[i][13]);
				cv.put("NEXTPREM",Utility.dateConversion(policy[i][14]));
				cv.put("MATDT",Utility.dateConversion(policy[i][15]));
				cv.put("MATAMT",policy[i][16]);
				cv.put("PREMENDDT",Utility.dateConversion(policy[i][17]));
				db.insert(Table,cv);
		}
		db.close();
		return 0L;
	}
	
	/** algorithm to insert sb_due date data to db **/
	public long insetsbDueDataIntoDB(String Table,String[][] sb_due,Database db){
		// Each row needs four cells: policy number, a date converted by Utility.dateConversion, an
		// amount and I_NO.
		db.open();
		for(int i=0;i<sb_due.length;i++){
			ContentValues cv=new ContentValues();
			
				cv.put("POLICY_NO",sb_due[i][0]);
				cv.put("SB_DUEDATE",Utility.dateConversion(sb_due[i][1]));
				cv.put("SB_AMOUNT",sb_due[i][2]);
				cv.put("I_NO",sb_due[i][3]);
				db.insert(Table,cv);
		}
		db.close();
		return 0L;
	}	
}
