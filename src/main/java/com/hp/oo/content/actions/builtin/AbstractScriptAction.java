package com.hp.oo.content.actions.builtin;

import com.iconclude.dharma.commons.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;

public abstract class AbstractScriptAction extends BaseAction {
	protected static final String SCRIPTS_ADAPTERS = "scriptAdapters/";
	/**
	 * Set once on first use and shared by all subclasses; it is not reset if the directory later
	 * disappears.
	 */
	private static File tempAdaptersDir = null;
	private static String jarFileName = null;

	public static final String SCRIPT_FILE = "Script_File";
	public static final String ARGS = "Args";
	public static final String TIMEOUT = "Timeout";

	// hold whatever value in the result originally
	public static final String SCRIPT_RESULT = "Script Result";

	// Pass or Failed
	public static final String SCRIPT_RESPONSE = "Script Response";

	// hold whatever sys.stdout has output
	public static final String OUTPUT_STR = "Output String";
	public static final String ERROR_STR = "Error String";
	public static final String CODE = "Code";

	// default operation timeout
	protected final static int OP_TIMEOUT_DEFAULT = -1;

	public static final int CR = 13;

	protected static final String IC_INPUTS = "/IC_INPUTS:";

	/**
	 * A map of String to String, which contains the output values ready for the flow to process further.
	 */
	@Override
	public Map<String, String> initializeResultMap() {
		// Script outputs start empty and the code at -1, so a script that never reports one fails
		// the response rules.
		Map<String, String> resultMap = super.initializeResultMap();
		resultMap.put(SCRIPT_RESULT, "");
		resultMap.put(SCRIPT_RESPONSE, "");
		resultMap.put(OUTPUT_STR, "");
		resultMap.put(ERROR_STR, "");
		resultMap.put(CODE, "-1");
		return resultMap;
	}

	/**
	 * Subclasses should override this method to interpret the raw result and set more responses.
	 *
	 * @param resultMap
	 */
	protected void addResponseRules(Map<String, String> resultMap) {
		String code = resultMap.get(CODE);
		// Only an exact "0" counts as success.
		if("0".equals(code)) { // zero exit value, pass by default
			resultMap.put(RESPONSE, SUCCESS);
		} else {
			resultMap.put(RESPONSE, FAILURE);
		}
	}

	/**
	 * Returns the adapter file name used by the subclass.
	 *
	 * @return adapter file name
	 */
	protected abstract String getAdapterFileName();

 	/**
	 * Initialize target script file from jar.
	 *
	 * @param fileName target script to be initialized
	 * @return File handler for the target script
	 * @throws Exception errors
	 */
	public static File initAdapterFile(String fileName) throws Exception {
		// Blank names return null, as does a missing scriptAdapters resource, so callers must
		// check for null.
		if (StringUtils.isBlank(fileName)) {
			return null;
		}
 		// init adapters folder for temporary files
 		if (tempAdaptersDir == null) {
 			ClassLoader loader = AbstractScriptAction.class.getClassLoader();
 			URL resource = loader.getResource(SCRIPTS_ADAPTERS);
 	 		if (resource == null) {
 	 			return null;
 	 		}
 			// URLs encode spaces and other characters, so the path is decoded before use as a file
 			// path.
 			String path = URLDecoder.decode(resource.getPath(), "UTF-8");
 			int startIdx = 0;
 			if (path.startsWith("file:/")) {
 				// Skips "file:", and on Windows the slash before the drive too, so the rest is
 				// used as a file system path.
 				startIdx = (File.separatorChar == '/') ? 5 : 6;
 			}
 			// Inside a jar the resource path looks like ".../x.jar!/scriptAdapters/", so the jar
 			// name is cut out and the folder is placed next to the jar.
 			int jarExtIdx = path.indexOf(".jar!");
 			if (jarExtIdx > 0) {//use jar package in action plugin
 				int endIdx = path.lastIndexOf('/', jarExtIdx);
 				// Takes from after the last slash to the end of ".jar", e.g. "lib/x.jar!/..."
 				// gives "x.jar".
 				jarFileName = path.substring(endIdx+1, jarExtIdx + 4);
 				path = path.substring(startIdx, (endIdx + 1)) + SCRIPTS_ADAPTERS;
 			} else {//use plain folder
 				// strip off a leading file:/ before creating new File.
 				path =  path.substring(startIdx);
 			}

 			File dir = new File(path);
 			// mkdir's result is not checked and parent folders are not created.
 			if (!dir.exists() ||!dir.isDirectory()) {
 				dir.mkdir();
 			}

 			tempAdaptersDir = dir;
 		}

	 	// copy target script file to local temp adapters folder
	 	File sFile = new File(tempAdaptersDir, fileName);
	 	// A missing or empty file is rewritten, so a zero-length leftover from a failed copy is
	 	// replaced next time.
	 	if (!sFile.exists() || (sFile.length() == 0)) {
	 		BufferedInputStream bis = null;
	 		FileOutputStream  fos = null;
	 		JarFile jarFile = null;
	 		try {
	 			// get target script outfile from jar package
		 		jarFile = new JarFile(new File(tempAdaptersDir.getParent(), jarFileName));
		 		ZipEntry entry = jarFile.getEntry(SCRIPTS_ADAPTERS + fileName);
		 		bis = new BufferedInputStream(jarFile.getInputStream(entry));

		 		// replace target script file
		 		fos = new FileOutputStream(sFile);
		 		byte[] buffer = new byte[4096];
		 		int count;
		 		// available() is used as the end-of-data test.
		 		while (bis.available() > 0) {
		 		    count = bis.read(buffer, 0, buffer.length);
		 		    fos.write(buffer, 0, count);
		 		}

	 		} finally {
		 		if (bis != null) {
		 			bis.close();
		 		}
		 		if (fos != null) {
		 			fos.flush();
		 			fos.close();
		 		}
		 		if (jarFile != null) {
		 			jarFile.close();
		 		}
	 		}
		}
		return sFile;
 	}


	/**
	 * Create xml <code>Element</code> object to hold given <code>context</code> and other inputs provide by
	 * <code>targetScriptFile</code>.
	 *
	 * @param targetScriptFile the file containing the script
	 * @param context key-value pair containing script parameters
	 * @return xml structured Element object containing context
	 * @throws IOException errors
	 */
	private Element createInputsElement(File targetScriptFile, Map<String, String> context) throws IOException {
		// Element names here form the input document format the adapter scripts read.
		Element inputsElement = new DefaultElement("iconclude-inputs");
		inputsElement
				.addElement("script-path")
				.setText(targetScriptFile.getCanonicalPath());
		// The same context map is written twice, as bound inputs and as context.
		inputsElement.add(toXML(context, "bound-inputs"));
		inputsElement.add(toXML(context, "context"));

		return inputsElement;
	}

	/**
	 * Create xml <code>Element</code> object containing <code>map</code>'s key and value with <code>name</code> being
	 * <code>Element</code> object's name.
	 *
	 * @param map key-value pair need to convert to <code>Element</code> object
	 * @param name name of the created element
	 * @return xml structured Element object containing key-value pair containing <code>map</code>'s key and value
	 */
	private Element toXML(Map<String, String> map, String name) {
		Element mapElement = new DefaultElement(name);
		// A null value in the map becomes an entry with empty text.
		for (String key : map.keySet()) {
			mapElement.addElement("entry")
					.addAttribute("name", key)
					.setText(map.get(key) == null ? "" : map.get(key));
		}

		return mapElement;
	}

	/**
	 * Output the value of <code>context</code> as a xml file with following structure. <iconclude-inputs> <script-path/>
	 * <bound-inputs/> <context> <entry name="key1">value1</entry> <entry name="key2">value2</entry> </context>
	 * </iconclude-inputs>
	 *
	 * @param targetScriptFile
	 * @param context
	 * @return
	 * @throws IOException
	 */
	protected File toXMLFile(File targetScriptFile, Map<String, String> context) throws IOException {
		Element inputsElement = createInputsElement(targetScriptFile, context);

		// A new temp file per call; the caller owns it and must remove it.
		File tmpFile = File.createTempFile("ICONCLUDE_PerlOp_", ".xml");
		FileOutputStream out = new FileOutputStream(tmpFile);
		XMLWriter writer = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			// set encoding to UTF-8 to make python support unicode well
			format.setEncoding("UTF-8");
			// create a new a XMLWriter to write dom4j Document to scriptFile
			writer = new XMLWriter(out, format);
			// Write the dom4j Document instance to the file
			writer.write(DocumentHelper.createDocument(inputsElement));

		} finally {
			// flush the writer before the underlying stream is closed
			if (writer != null) {
				// The writer must flush and close before the stream closes, or buffered XML is
				// lost.
				writer.flush();
				writer.close();
			}
			out.close();
		}

		return tmpFile;
	}

	/**
	 * Output the value of <code>context</code> as a xml string. Format is the same as in
	 * <code>#toXMLFile</code>
	 *
	 * @param targetScriptFile
	 * @param context
	 * @return
	 * @throws IOException
	 */
	protected String toXML(File targetScriptFile, Map<String, String> context) throws IOException {
		Element inputsElement = createInputsElement(targetScriptFile, context);

		StringWriter out = new StringWriter();
		// Writes the element alone, without an XML declaration, unlike toXMLFile.
		inputsElement.write(out);
	 	out.flush();
	 	String xmlStr = out.toString();
	 	out.close();

	 	return xmlStr;
	}

	/**
	 * Read entries from <code>outputs</code> xml and populate <code>context</code> map and
	 * <code>result</code> map in the format as follows, and the return the Response value provided in <code>outputs</code>.
	 * <output> <context> <entry name="key1">value1</entry> </context> <result> <entry
	 * name="resultkey1">resultValue1</entry> </result> <response>SUCCESS</response> </output>
	 *
	 * @param outputs
	 * @param context
	 * @param result
	 * @return
	 * @throws Exception
	 */
	protected String fromXML(String outputs, Map<String, String> context, Map<String, String> result) throws Exception {
		// An empty string yields an empty document, whose root is null: no entries and no response.
		Document doc = read(outputs);

		Element top = doc.getRootElement();
		if (null == top) {
			return null;
		}

		Element contEle = top.element("context");
		if (null != contEle) {
			Iterator contIter = contEle.elementIterator("entry");
			while (contIter.hasNext()) {
				Element entry = (Element) contIter.next();
				Attribute key = entry.attribute("name");
				// getTextTrim returns an empty string, not null, for empty text, so only a missing
				// name attribute fails.
				String value = entry.getTextTrim();
				if (null == key || null == value) {
					throw new BuildinActionException("context-element with missing name or value attribute: " + entry.toString());
				}
				// Script entries overwrite existing keys of the same name.
				context.put(key.getValue(), value);
			}
		}

		Element resEle = top.element("result");
		if (null != resEle) {
			Iterator contIter = resEle.elementIterator("entry");
			while (contIter.hasNext()) {
				Element entry = (Element) contIter.next();
				Attribute key = entry.attribute("name");
				String value = entry.getTextTrim();
				if (null == key || null == value) {
					throw new BuildinActionException("result element with missing name or value attribute: " + entry.toString());
				}
				result.put(key.getValue(), value);
			}
		}

		String response = null;
		Element resElement = top.element("response");
		if (null != resElement) {
			// Null when the script sent no response element; the caller decides the default.
			response = resElement.getTextTrim();
		}

		return response;
	}

	/**
	 * Read the xml document.
	 *
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	protected Document read(String xml) throws Exception {
		if (StringUtils.isEmpty(xml)) {
			return new DefaultDocument();
		}

		try {
			SAXReader reader = new SAXReader();
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new StringReader(xml));
			return doc;
		}
		catch (DocumentException e) {
			throw new BuildinActionException("Error occurred when reading a string to Document." + e, e);
		}
	}

}
