/*
 * Adapts a DOM Element to the LVSElement interface by passing names, text and attributes through
 * to the wrapped node. Most methods return null or false, or do nothing, when no element is
 * wrapped, but getPath does not check for this.
 */
package com.zaldetra.studio.lv.lvsi.directory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LVSXMLElement implements LVSElement {
	
	public LVSXMLElement(Element element){
		m_element = element;
	}

	public Element getXMLElement() {
		return m_element;
	}

	public String getName() {
		if (m_element == null)
			return null;
		return m_element.getNodeName();
	}

	public String getData() {
		if (m_element == null)
			return null;
		NodeList nodeList = m_element.getChildNodes();
		String data = null;
		// Returns the value of the first direct text child only, so text inside nested elements is
		// ignored; gives null if there is no such child.
		for (int i = 0; (data == null) && (i < nodeList.getLength()); i++) {
			if (nodeList.item(i).getNodeType() == Node.TEXT_NODE)
				data = nodeList.item(i).getNodeValue();
		}
		return data;
	}

	public void setData(String szData) {
		if (m_element == null)
			return;
		String data = new String(szData);
		// Appends a new text node instead of replacing existing text, so if text is already
		// present, getData still returns the old first text child.
		Document doc = m_element.getOwnerDocument();
		Node tmpElement = doc.createTextNode(data);
		if (tmpElement != null) {
			m_element.appendChild(tmpElement);
		} 
	}
	
	public String getPath(){
		String lastName = m_element.getNodeName();
		String path = lastName;
		Node node = m_element.getParentNode();
		// Climbs through element ancestors only, stopping at the document node, and joins the
		// names with backslashes; for example, b inside a gives a\b.
		while(node!=null&&node.getNodeType()==Node.ELEMENT_NODE){
			lastName = node.getNodeName();
			path = lastName + "\\" + path;
			node = node.getParentNode();
		}
		return path;
	}

	public void addAttribute(LVSAttribute attribute) {
		if (m_element == null) return;
		m_element.setAttribute(attribute.name, attribute.value);
	}

	public boolean hasAttribute(String name) {
		if (m_element == null)	 return false;
		NamedNodeMap nodesMap = m_element.getAttributes();
		if( nodesMap.getNamedItem(name)==null)  
			return false;
		return true;
	}

	public String getAttributeValue(String name){
		if (m_element == null)	 return null;
		return m_element.getAttribute(name);
	}

	public Vector getAttributeList() {
		if (m_element == null)
			return null;
		Vector vecAttributes = new Vector();
		NamedNodeMap nodesMap = m_element.getAttributes();
		for (int i = 0; i < nodesMap.getLength(); i++) {
			Node node = nodesMap.item(i);
			vecAttributes.addElement(
					new LVSAttribute(node.getNodeName(), node.getNodeValue()));
		}
		return vecAttributes;
	}
	
	public void setAttributeValue(String name,String value){
		if (m_element == null) return;
		NamedNodeMap nodesMap = m_element.getAttributes();
		boolean bRes = false;
		// Updates only an attribute that already exists; an unknown name is left unset, unlike
		// addAttribute.
		for (int i = 0;!bRes&&i < nodesMap.getLength(); i++) {
			Node node = nodesMap.item(i);
			if(name.equals(node.getNodeName())){
				bRes = true;
				node.setNodeValue(value);
			}
		} 
	}

	private Element m_element = null;

}
