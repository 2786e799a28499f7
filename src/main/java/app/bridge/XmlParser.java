/*
 * Parses an XML string into a DOM document and returns it wrapped by XmlNodeWrapper. The parse
 * method configures a DocumentBuilderFactory with four features, each set in its own try block so
 * that one unsupported feature stops neither the others nor the parse. The string's bytes are then
 * parsed, the tree is normalized, and the document is wrapped. Failures in building the parser, in
 * parsing or in reading are logged with their stack trace and rethrown as LuaError with code 100,
 * so the caller gets a LuaError rather than a checked Java exception.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlParser extends KonyJSObject{
	/**
	 * Log tag shared by every log call in parse; it is built once, when the class loads.
	 */
	private static String logTag=StringDecoder.decodePair("",
		        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a64), 
		        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee0b));

	/**
	 * Stores the handle in the inherited jsObject field.
	 */
	public XmlParser(long handle) {
		this.jsObject = handle;
	}
	
	public XmlNodeWrapper parse(String xmlStr,String fileUri){
		// TextUtils.isEmpty is true for both null and "", so either input returns null without
		// creating a parser.
		if (TextUtils.isEmpty(xmlStr)){
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			// Parser features are applied best-effort; a failure is only logged.
			try {
				// The first and fourth features are enabled and the second and third disabled. A
				// ParserConfigurationException here is logged at level 0, and parsing continues
				// with that feature left at its default.
				factory.setFeature(StringDecoder.decodePair("",
				        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c8a),
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29de1)), true);
			} catch (ParserConfigurationException e) {
				KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
				        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a3d),
				        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a93),
				        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c65)) + e.toString());
			}

			try {
				factory.setFeature(StringDecoder.decodePair("",
				        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee9f),
				        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee08)), false);
			} catch (ParserConfigurationException e) {
				KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodePair("",
				        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c5b),
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29dea)) + e.toString());
			}

			try {
				factory.setFeature(StringDecoder.decodePair("",
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29d89),
				        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee08)), false);
			} catch (ParserConfigurationException e) {
				KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29dec),
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29d2e),
				        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee09)) + e.toString());
			}
			
			try {
				factory.setFeature(StringDecoder.decodeTriple("",
				        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29d61),
				        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a97),
				        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043add)), true);
			} catch (ParserConfigurationException e) {
				KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodeTriple("",
				        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043abe),
				        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c65),
				        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee0f)) + e.toString());
			}
			// Namespace awareness makes the DOM record namespace URIs and local names on elements
			// and attributes.
			factory.setNamespaceAware(true);
			factory.isIgnoringElementContentWhitespace();
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	// getBytes uses the platform default charset, so the parser reads the text in that
	    	// encoding.
	    	InputStream in = new ByteArrayInputStream(xmlStr.getBytes());
	        Document doc = builder.parse(in);
	        // normalize merges adjacent text nodes and removes empty ones below the root, so each
	        // run of text reaches the wrapper as a single node.
	        doc.getDocumentElement().normalize();
			return XmlNodeWrapper.wrapNode(doc);
		} catch (ParserConfigurationException e) {
			// A failure to create the builder is logged at level 2 with the full stack trace
			// before it is rethrown.
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
			// Code 100 is used for all three failure kinds, which differ only in their two
			// strings. The exception's message is appended to the second string.
			throw new LuaError(100,StringDecoder.decodePair("",
			        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a9d), 
			        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee09)),StringDecoder.decodePair("",
			        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29dd0), 
			        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29de2))+e.getMessage());
		} catch (SAXException e) {
			// SAXException is raised when the text cannot be parsed as XML; it follows the same
			// log-and-rethrow path.
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
			throw new LuaError(100,StringDecoder.decodePair("",
			        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29d04), 
			        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c62)),StringDecoder.decodeTriple("",
			        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29db5), 
			        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c27),
			        (char)(CharKeyProviderTwo.nextInt() ^ 0xed8cee09))+e.getMessage());
		} catch (IOException e) {
			// Read errors are handled the same way as the two cases above, with level 2 logging
			// and LuaError code 100.
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
			throw new LuaError(100,StringDecoder.decodePair("",
			        (char)(CharKeyProviderFour.nextInt() ^ 0x15966ce9), 
			        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c64)),StringDecoder.decodeTriple("",
			        (char)(CharKeyProviderThree.nextInt() ^ 0xcfc29d4f), 
			        (char)(CharKeyProviderOne.nextInt() ^ 0x3d043a9d), 
			        (char)(CharKeyProviderFour.nextInt() ^ 0x15966c62))+e.getMessage());
		}
	}
}
