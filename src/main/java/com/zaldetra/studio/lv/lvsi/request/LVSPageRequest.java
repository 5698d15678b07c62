package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPage;
import com.zaldetra.utils.languages.ascii.converter.Converter;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.Vector;

public class LVSPageRequest {
	/**
	 * Holds the i18n details of the last page. Null arguments are stored as empty strings, so the
	 * getters never return null.
	 */
	public class I18NInfo {
		private String 	encoding	= "";
		private String 	orgEncoding	= "";
		private String 	language 	= "";
		
		public I18NInfo(String encoding, String orgEncoding, String language) {
			if (encoding != null)
				this.encoding = encoding;
			if (orgEncoding != null)
				this.orgEncoding = orgEncoding;
			if (language != null)
				this.language = language;
		} 
		
		public String getEncoding() {
			return encoding;
		}
		
		public String getLanguage() {
			return language;
		}
		
		public String getOrgEncoding() {
			return orgEncoding;
		}
	}
	
	/**
	 * Only updated when a response carries numberofpages. Otherwise it keeps its previous value,
	 * which is 0 before any page has been read.
	 */
	private long					m_numbersOfPages 		= 0;				/* The overall number of pages */
	private LVSDirectory			m_inputDir 				= null;				/* The input directory */
	private LVSCommunicatorFactory 	m_communicatorFactory 	= null;				/* The communicator factory */
	private UnicodeConfiguration   	m_unicodeConfiguration 	= null;				/* The unicode configuration */
	private int						m_nCCColumns			= 0;				/* The number of CC columns */
	private String					m_szCCType				= "";				/* The CC type */
	/**
	 * Replaced on every page that gets past the error check, so it always describes the most
	 * recently retrieved page.
	 */
	private I18NInfo				m_i18nInfo				= null;				/* The i18n information */
	
	/**
	 * Class constructor.
	 */
	public LVSPageRequest(LVSCommunicatorFactory communicatorFactory, UnicodeConfiguration unicodeConfiguration) {
		m_communicatorFactory = communicatorFactory;		
		m_unicodeConfiguration = unicodeConfiguration;
	}
	
	/**
	 * This method performs a getpage request to the LVSoap server.
	 * @param pageNumber The page number of the page to be retrieved
	 * @return The retrieved page.
	 */
	public LVSPage requestPage(long pageNumber) throws LVSException {
		if (m_communicatorFactory == null)
			return null;
			
		// Runs before every page request and its result is ignored. A failure only means the CC
		// values keep their current settings.
		checkForCC();
		
		// Callers count pages from 0 and the request counts from 1, so pageNumber 0 is sent as
		// "1".
		Long pageNum = new Long(pageNumber + 1);	// Increment because the first page is 1 and not 0.
		String charSet = null;						// The character set used to convert non-unicode data
		LVSCommunicator communicator = null; 		// The actual communicator
		LVSDirectory outputDir = null;				// The output directory
		
		try {
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
			if (communicator == null)
				return null;
				
			// Read before the request so the non-unicode branch below can decide whether a
			// conversion is needed.
			charSet = communicator.getCharSet();	// Retrieve the character set from the communicator object
							
			// Set up the parameters
			outputDir = communicator.getOutputDirectory();
			
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null)
				return null;
			LVSElement child = outputDir.createChild(root, "RequestType"); 
			child.setData("GetPage");

			child = outputDir.createChild(root, "pagenum"); 
			child.setData(pageNum.toString());

			// Both CC parameters come from checkForCC. When no A or M record format was found they
			// are 0 and an empty string.
			child = outputDir.createChild(root, "CCColumns");
			child.setData(Integer.toString(m_nCCColumns));
			
			child = outputDir.createChild(root, "CCType");
			child.setData(m_szCCType);
		
			// Execute the request
			m_inputDir = communicator.doRequest(outputDir);
		}
		catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSPageRequest", "requestPage", e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		
		if (m_inputDir == null)
			return null;
			
		// Check if there is an WA error (WA ERROR: ErrorNo and ErrorString)
		LVSElement 	elementWaError = m_inputDir.getElement("wa_root\\params\\errorno");
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = m_inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();

			LVSLog.getInstance().write(LVSLog.ERROR, "LVSPageRequest", "requestPage", LVSSeverity.HIGH, 
								 LVSError.WA_ERROR, waError, waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		{
			String encoding = null;
			String orgEncoding = null;
			String language = null;

			LVSElement elementI18NInfoEncoding = m_inputDir.getElement("wa_root\\getpage\\i18ninfo\\encoding\\data");
			if (elementI18NInfoEncoding != null)
				encoding = elementI18NInfoEncoding.getData();

			LVSElement elementI18NInfoOrgEncoding = m_inputDir.getElement("wa_root\\getpage\\i18ninfo\\orgencoding\\data");
			if (elementI18NInfoOrgEncoding != null)
				orgEncoding = elementI18NInfoOrgEncoding.getData();

			LVSElement elementI18NInfoLanguage = m_inputDir.getElement("wa_root\\getpage\\i18ninfo\\language\\data");
			if (elementI18NInfoLanguage != null)
				language = elementI18NInfoLanguage.getData();
				
			m_i18nInfo = new I18NInfo(encoding, orgEncoding, language);
		}

		Vector vecPage = new Vector();
		{
			LVSElement elementPagesN = m_inputDir.getElement("wa_root\\getpage\\numberofpages\\data");				
			if (elementPagesN != null) {
				String pagesN = elementPagesN.getData();
				m_numbersOfPages = Long.parseLong(pagesN);
			}
		}
		// Report lines are line0 and its following siblings. Siblings without a data child are
		// skipped, so the page can have fewer lines than siblings.
		LVSElement element = m_inputDir.getElement("wa_root\\getpage\\reporttext\\line0");
		while (element != null) {
			LVSElement elementData = m_inputDir.getElement(element, "data");
			if (elementData != null) {
				String line = null;

				if (m_unicodeConfiguration.isUnicodeMode())
				{
					// Unicode mode: the data string is used as it is
					line = elementData.getData();
				}
				else
				{
					// Non-unicode mode: convert the data with the character set
					if (charSet != null && charSet.length() > 0) {
						try {
							// Encoding and decoding with ISO-8859-1 maps each char in the range 0
							// to 255 to one byte and back, so such text comes out unchanged before
							// the charset conversion.
							line = new String(elementData.getData().getBytes("8859_1"), "8859_1");
						}
						catch (Exception e) {
							line = null;
						}
						line = Converter.convertString(line, charSet);
					}
					else
						line = elementData.getData();	// no character set: the data string is used as it is
				}
				// Every line kept in the page is non-null, even when decoding or conversion
				// yielded nothing.
				if (line == null)
					line = "";
				vecPage.addElement(line);
			}
			element = m_inputDir.getNextSibling(element);
		}
		LVSPage page = new LVSPage(vecPage, m_unicodeConfiguration);
		// The page gets its own String copy of the CC type instead of sharing the field.
		page.setCCType(new String(m_szCCType));
		page.setCCColumns(m_nCCColumns);
		return page;
	}
	
	/**
	 * This method returns the number of pages provided by the report
	 * @return The number of pages
	 */
	public long getNumberOfPages() {
		return m_numbersOfPages;
	}

	/**
	 * This method returns the i18n information of the last retrieved page
	 * @return The i18n information
	 */
	public I18NInfo getI18NInfo() {
		return m_i18nInfo;
	}
	
	/**
	 * This method retrieves the record format of the report identified by
	 * the RID attribute and provides the report CC type and the number of
	 * ASA CC columns for the page processing.
	 * @return true if the calling succeded otherwise false.   
	 */
	private boolean checkForCC() {
		LVSCommunicator communicator = null; 		// The actual communicator
		LVSDirectory outputDir = null;				// The output directory
		LVSDirectory inputDir = null;				// The input directory
		String rid = null;							// The rid of the report
		
		try {
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
			if (communicator == null)
				return false;
			
			// Get the attribute from the communicator
			rid = communicator.getPermanentAttribute("RID");
			if (rid == null)
				return false;

			// Setup the request parameters
			outputDir = communicator.getOutputDirectory();
			
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null)
				return false;
			LVSElement child = outputDir.createChild(root, "RequestType"); 
			child.setData("reportlistwindow");

			child = outputDir.createChild(root, "elemtemplate"); 
			child.setData("empty.txt");

			child = outputDir.createChild(root, "reportlistfields");
			child.setData("recfm");
			
			child = outputDir.createChild(root, "showmode");
			child.setData("properties");

			child = outputDir.createChild(root, "mode");
			child.setData("info");

			child = outputDir.createChild(root, "direction");
			child.setData("current");

			child = outputDir.createChild(root, "lasttoprid");
			child.setData(rid);

			child = outputDir.createChild(root, "lastbottomrid");
			child.setData(rid);

			// Execute the request
			inputDir = communicator.doRequest(outputDir);
		}
		catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSPageRequest", "hasASACode", e.severity(), e.error(), null, e.getMessage());
			return false;
		}
		
		if (inputDir == null)
			return false;
			
		// Check if there is an WA error (WA ERROR: ErrorNo and ErrorString)
		LVSElement 	elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();

			LVSLog.getInstance().write(LVSLog.ERROR, "LVSPageRequest", "hasASACode", LVSSeverity.HIGH, 
								 LVSError.WA_ERROR, waError, waErrorStr);
			return false;
		}

		// retrive the value of the CC character
		LVSElement elementASAType = inputDir.getElement("wa_root\\reportlistfields\\lines\\report\\recfm\\text");
		if (elementASAType != null) {
			String szText = elementASAType.getData();					// Get the text containing the CC character

			if (szText != null && szText.length() > 0) {
				// Only the last character of the record format text decides the CC type. For
				// example, "FBA" gives type "A" with 1 CC column.
				String szCC = szText.substring(szText.length() - 1);	// Get the CC character
				
				// The fields are only ever set here and never reset. Once A or M has been seen,
				// later pages of this object keep that CC type even if a later lookup fails.
				if (szCC.equals("A") || szCC.equals("M")) {
					m_nCCColumns = 1;
					m_szCCType = szCC;
				}
			}
		}
		return true;
	}

}
