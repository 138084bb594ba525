/*
 * Holds application-wide text as public static, non-final strings: display names, an import folder
 * name, a contact address, three colour strings in #RRGGBB form, a disclaimer note and a license
 * text. Because none is final, any code can reassign them at run time.
 */
package mobileagent;

public class CompanyInfo
{
	public static String companyName="Quillon Softworks";
	public static String companyNameRegistration="SELNONOR";
	public static String aapName="Quillon Mobi Plus";
	public static String import_folder="i-Bliss_Data";
	public static String mail_id="support@mail.example";
	public static String pdfHeaderColor="#00bfff";
	public static String pdfRowColor="#e0ffff";
	public static String pdfAjentRowColor="#FAFCFC";
	public static String note="*Above Calculation Are Based On Certain Assumption Which Are Liable To Be Change By LIC.";
	/**
	 * The license text is joined from literals; some pieces end in "\n" and others only in a
	 * space, so those run on in one line.
	 */
	public static String eula="THE SOFTWARE IS PROVIDED 'AS IS'.\n Quillon Softworks AND ITS AFFILIATES DO NOT WARRANT THAT: \n" + 
			"a) YOUR USE OF THE SOFTWARE WILL BE UNINTERRUPTED OR ERROR-FREE, \n" + 
			"b) THE SOFTWARE WILL MEET YOUR REQUIREMENTS,OR\n" + 
			"c) THE SOFTWARE WILL OPERATE WITH THE HARDWARE OR SOFTWARE CONFIGURATION YOU CHOOSE. " + 
			"NO REFUNDS ON THE PURCHASE OF THIS SOFTWARE SHALL BE ENTERTAINED UNDER ANY CIRCUMSTANCES. " + 
			"THE USE OF THIS APPLICATION IS ALSO SUBJECT TO YOUR ACCEPTANCE OF TERMS.";
	
}
