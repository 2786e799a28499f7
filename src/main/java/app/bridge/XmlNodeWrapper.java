/*
 * Exposes a W3C DOM node to a script VM as an object whose properties are read through getTable.
 * Each lookup is matched against a fixed set of keys and sent to a private accessor that reads the
 * wrapped node. Any node reached by navigation passes through wrapNode, which asks the VM to build
 * a new script object around it; the VM then calls the constructor with that node and a handle.
 * Lists of nodes and attribute maps come back as LuaTable instances rather than DOM collections.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeWrapper extends KonyJSObject {
	public static final String keyNameOne = StringDecryptor.decrypt("", (char) (0xed8cee37 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29d73 ^ CharKeyProviderThree.keyConstantA()), (char) (0x15966c66 ^ CharKeyProviderFour.nextInt()));

	public static final String keyNameTwo = StringDecryptor.decrypt("", (char) (0x15966cd2 ^ CharKeyProviderFour.nextInt()), (char) (0x15966c82 ^ CharKeyProviderFour.nextInt()), (char) (0xcfc29de7 ^ CharKeyProviderThree.keyConstantA()));

	public static final String keyNameThree = StringDecryptor.decryptTwo("", (char) (0xcfc29d0a ^ CharKeyProviderThree.keyConstantA()), (char) (0xcfc29de3 ^ CharKeyProviderThree.keyConstantA()));

	public static final String keyNameFour = StringDecryptor.decryptTwo("", (char) (0xed8cee6e ^ CharKeyProviderTwo.nextInt()), (char) (0x15966c61 ^ CharKeyProviderFour.nextInt()));

	public static final String keyNameFive = StringDecryptor.decryptTwo("", (char) (0x15966c20 ^ CharKeyProviderFour.nextInt()), (char) (0xcfc29de6 ^ CharKeyProviderThree.keyConstantA()));

	public static final String keyNameSix = StringDecryptor.decrypt("", (char) (0x15966cfe ^ CharKeyProviderFour.nextInt()), (char) (0xed8cee79 ^ CharKeyProviderTwo.nextInt()), (char) (0x15966c66 ^ CharKeyProviderFour.nextInt()));

	public static final String keyNameSeven = StringDecryptor.decrypt("", (char) (0xed8ceed4 ^ CharKeyProviderTwo.nextInt()), (char) (0x15966c0f ^ CharKeyProviderFour.nextInt()), (char) (0xed8cee08 ^ CharKeyProviderTwo.nextInt()));

	public static final String keyNameEight = StringDecryptor.decrypt("", (char) (0xed8cee92 ^ CharKeyProviderTwo.nextInt()), (char) (0x3d043a64 ^ CharKeyProviderOne.nextInt()), (char) (0x15966c61 ^ CharKeyProviderFour.nextInt()));

	public static final String keyNameNine = StringDecryptor.decrypt("", (char) (0xed8cee81 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29d1a ^ CharKeyProviderThree.keyConstantA()), (char) (0x15966c67 ^ CharKeyProviderFour.nextInt()));

	/**
	 * The DOM node every accessor reads; it is set only by the constructor and is never replaced.
	 */
	private Node node = null;

	/**
	 * The node arrives as Object and is cast to Node, so a non-Node argument throws
	 * ClassCastException here. The handle is stored in the inherited jsObject field, which ties
	 * this Java object to its script-side counterpart.
	 */
	public XmlNodeWrapper(Object node, long handle) {
		this.node = (Node) node;
		this.jsObject = handle;
	}

	/**
	 * A non-null node is handed to the VM as the only constructor argument, and the script object
	 * it creates is cast back to this class. A null node, such as the sibling after the last
	 * child, is logged at level 2 along with a stack trace, and the method returns null.
	 */
	public static XmlNodeWrapper wrapNode(Object node) {
		XmlNodeWrapper wrappedNode = null;
		if (node != null) {
			wrappedNode = (XmlNodeWrapper) KonyJSVM.createJSObject(
					StringDecryptor.decrypt("", (char) (0x3d043aca ^ CharKeyProviderOne.nextInt()), (char) (0xcfc29d9d ^ CharKeyProviderThree.keyConstantA()), (char) (0xed8cee0f ^ CharKeyProviderTwo.nextInt())), new Object[] { node });
		} else {
			// This exception is never thrown; it exists only so the log shows the call path that
			// led to the null node.
			Exception e = new Exception();
			KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decrypt("", (char) (0x15966c34 ^ CharKeyProviderFour.nextInt()), (char) (0x15966cf6 ^ CharKeyProviderFour.nextInt()), (char) (0x15966c65 ^ CharKeyProviderFour.nextInt())),
					Log.getStackTraceString(e));
			wrappedNode = null;
		}
		return wrappedNode;
	}

	/**
	 * Only a Document has a document element, so any other node type returns null. An exception
	 * thrown while wrapping is logged and swallowed, and null is returned in that case as well.
	 */
	private XmlNodeWrapper resolveDocumentElement() {
		try {
			if (this.node instanceof Document) {
				return wrapNode(((Document) this.node).getDocumentElement());
			}
		} catch (Exception e) {
			KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decrypt("", (char) (0xcfc29d8b ^ CharKeyProviderThree.keyConstantA()), (char) (0xcfc29d32 ^ CharKeyProviderThree.keyConstantA()), (char) (0x15966c66 ^ CharKeyProviderFour.nextInt())),
					Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Under DOM rules an element yields the text of all its descendants joined together, while a
	 * Document yields null.
	 */
	private String getText() {
		return this.node.getTextContent();
	}

	/**
	 * First child, next sibling and parent all go through wrapNode, so a missing neighbour gives
	 * null plus one log entry instead of a wrapper.
	 */
	private XmlNodeWrapper getFirstChild() {

		return wrapNode(this.node.getFirstChild());
	}

	private XmlNodeWrapper getNextSibling() {

		return wrapNode(this.node.getNextSibling());
	}

	private String getNodeName() {
		return this.node.getNodeName();
	}

	private XmlNodeWrapper getParent() {
		return wrapNode(this.node.getParentNode());
	}

	/**
	 * Every kind of child is wrapped in document order, including text and comment nodes. For
	 * example, <a><b/>x</a> gives two entries: element b, then text x. A node with no children
	 * gives an empty table.
	 */
	private LuaTable getChildNodes() {
		LuaTable childNodeList = new LuaTable();
		NodeList childNodes = this.node.getChildNodes();
		if (childNodes != null) {
			int nodeCount = childNodes.getLength();
			for (int i = 0; i < nodeCount; i++) {
				childNodeList.add(wrapNode(childNodes.item(i)));
			}
		}
		return childNodeList;
	}

	/**
	 * All descendants that match are returned in document order, not just direct children. Node
	 * types other than Document and Element return an empty table, not null.
	 */
	public LuaTable getElementsByTagName(String tagName) {
		NodeList elements = null;
		if (this.node instanceof Document) {
			elements = ((Document) this.node).getElementsByTagName(tagName);
		} else if (this.node instanceof Element) {
			elements = ((Element) this.node).getElementsByTagName(tagName);
		}
		LuaTable nodeList = new LuaTable();
		if (elements != null) {
			int nodeCount = elements.getLength();
			for (int i = 0; i < nodeCount; i++) {
				nodeList.add(wrapNode(elements.item(i)));
			}
		}
		return nodeList;
	}

	/**
	 * The result maps each attribute name to its string value. For example, <item id="3"
	 * type="x"/> gives id→"3" and type→"x". A Document reports its root element's attributes, and
	 * any other node type gives an empty table.
	 */
	private LuaTable getAttributes() {
		LuaTable attributeNodeList = new LuaTable();
		NamedNodeMap attributes = null;
		if (this.node instanceof Document) {
			attributes = ((Document) this.node).getDocumentElement().getAttributes();
		} else if (this.node instanceof Element) {
			attributes = this.node.getAttributes();
		}

		if (attributes != null) {
			int nodeCount = attributes.getLength();
			for (int i = 0; i < nodeCount; i++) {
				// An element's attribute map holds Attr nodes, so this cast matches what
				// getAttributes returns.
				Attr attr = (Attr) attributes.item(i);
				attributeNodeList.setTable(attr.getName(), attr.getValue());
			}
		}
		return attributeNodeList;
	}

	// Property lookup from script; keys are interned so they can be compared by reference.
	@Override
	public Object getTable(Object keyObject) {
		// A key that matches no branch leaves this null, and null is what the script receives. A
		// key that is not a String throws ClassCastException at the cast below.
		Object result = null;
		String key = ((String) keyObject).intern();

		// The first key that matches wins. Each branch decrypts its literal again on every lookup,
		// so keys further down the chain cost more calls.
		if (key == StringDecryptor.decrypt("", (char) (0x3d043a2d ^ CharKeyProviderOne.nextInt()), (char) (0x15966cf8 ^ CharKeyProviderFour.nextInt()), (char) (0x15966c60 ^ CharKeyProviderFour.nextInt()))) {
			result = getNodeName();
		} else if (key == StringDecryptor.decrypt("", (char) (0x15966c3c ^ CharKeyProviderFour.nextInt()), (char) (0x3d043a27 ^ CharKeyProviderOne.nextInt()), (char) (0x15966c61 ^ CharKeyProviderFour.nextInt()))) {
			result = resolveDocumentElement();
		} else if (key == StringDecryptor.decryptTwo("", (char) (0x3d043a35 ^ CharKeyProviderOne.nextInt()), (char) (0xcfc29de4 ^ CharKeyProviderThree.keyConstantA()))) {
			result = getText();
		} else if (key == StringDecryptor.decryptTwo("", (char) (0x3d043a1a ^ CharKeyProviderOne.nextInt()), (char) (0xed8cee09 ^ CharKeyProviderTwo.nextInt()))) {
			result = getFirstChild();
		} else if (key == StringDecryptor.decryptTwo("", (char) (0x15966c76 ^ CharKeyProviderFour.nextInt()), (char) (0xcfc29de2 ^ CharKeyProviderThree.keyConstantA()))) {
			result = getNextSibling();
		} else if (key == StringDecryptor.decrypt("", (char) (0xed8cee21 ^ CharKeyProviderTwo.nextInt()), (char) (0xed8cee05 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29de2 ^ CharKeyProviderThree.keyConstantA()))) {
			result = getParent();
		} else if (key == StringDecryptor.decryptTwo("", (char) (0x3d043a0a ^ CharKeyProviderOne.nextInt()), (char) (0xed8cee0f ^ CharKeyProviderTwo.nextInt()))) {
			result = getChildNodes();
		} else if (key == StringDecryptor.decryptTwo("", (char) (0xed8ceec2 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29de1 ^ CharKeyProviderThree.keyConstantA()))) {
			result = getAttributes();
		}
		return result;
	}
}
