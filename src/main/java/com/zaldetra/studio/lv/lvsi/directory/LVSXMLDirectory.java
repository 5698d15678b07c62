/*
 * Keeps a DOM Document as a tree of elements, built either empty or by reading a whole input
 * stream and parsing it. Navigation methods unwrap LVSXMLElement handles to DOM Elements, walk
 * children or siblings while skipping non-element nodes such as text, and wrap each result in a
 * new LVSXMLElement. Path lookups split a backslash-separated path and descend by child node name.
 * createChild adds elements to the shared m_directory document, and a null parent makes the new
 * element the document root. Failures are logged through LVSLog and rethrown as LVSException.
 */
package com.zaldetra.studio.lv.lvsi.directory;

import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.messages.LVSMessages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LVSXMLDirectory implements LVSDirectory {

	/**
	 * Starts with an empty document for building through createChild; any factory or builder
	 * failure is logged and rethrown as XML_PARSING_ERROR with catalog message BMCCTDLV0004.
	 */
	public LVSXMLDirectory() throws LVSException {
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = dbf.newDocumentBuilder();
			m_directory = parser.newDocument();
		}
		catch(Exception e){
			String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0004");
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","LVSXMLDirectory", LVSSeverity.HIGH,
					LVSError.XML_PARSING_ERROR, null, e.toString() );
			throw new LVSException(LVSError.XML_PARSING_ERROR,LVSSeverity.HIGH,ErrorMsg);
		}
	}

	public LVSXMLDirectory(InputStream input) throws LVSException{
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep the parser from resolving external entities and DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder parser = dbf.newDocumentBuilder();
			// Buffers the whole stream before parsing, growing the array by one copy per chunk of
			// up to 1024 bytes; for example 2500 bytes read as 1024, 1024 and 452 give arrays of
			// 1024, 2048 and 2500 bytes.
			byte [] entire_file = {};
			int total = 0;
			byte[] b = new byte[1024];
			int n;
			while ((n = input.read(b)) != -1){
				byte [] new_buff = new byte[total+n];
				// The first chunk has nothing earlier to carry over.
				if (total > 0 ){
					System.arraycopy(entire_file,0,new_buff,0,total);
				}
				System.arraycopy(b,0,new_buff,total,n);
				entire_file = new_buff;
				total+=n;
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(entire_file);
			// An empty stream leaves a zero-length array, which the parser rejects with a
			// SAXException and so ends as BMCCTDLV0003.
			m_directory = parser.parse(bis);
		}catch(SAXException se){
			String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0003");
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","LVSXMLDirectory", LVSSeverity.HIGH,
					LVSError.XML_PARSING_ERROR, null, se.toString() );
			throw new LVSException(LVSError.XML_PARSING_ERROR,LVSSeverity.HIGH,ErrorMsg);
		}catch(IOException ioe){
			// Read failures keep the IOException's own message rather than a catalog message.
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","LVSXMLDirectory", LVSSeverity.HIGH,
					LVSError.IO_ERROR, null, ioe.toString() );
			throw new LVSException(LVSError.IO_ERROR,LVSSeverity.HIGH,ioe.getMessage());
		}catch(Exception e){
			// Catches the rest, such as a parser configuration failure from setFeature or
			// newDocumentBuilder.
			String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0004");
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","LVSXMLDirectory", LVSSeverity.HIGH,
					LVSError.XML_PARSING_ERROR, null, e.toString() );
			throw new LVSException(LVSError.XML_PARSING_ERROR,LVSSeverity.HIGH,ErrorMsg);
		}
	}
	
	/**
	 * Looks only at direct children and returns the first whose node name equals name, or null
	 * when none matches.
	 */
	private Node findChild(String name, Node parentNode) {
		Node currentNode = null;
		NodeList nodeList = parentNode.getChildNodes();
		for(int i=0;i<nodeList.getLength();i++) {
			currentNode = nodeList.item(i);
			String currentName = currentNode.getNodeName();
			if(name.equals(currentName)) return currentNode;
		}
		return null;
	}
	
	/**
	 * For the path "a\b\c" the loop descends to a and then b, and after the last backslash the
	 * remaining "c" is looked up below the loop. A missing step returns null, and a trailing
	 * backslash leaves an empty last name that matches no child.
	 */
	private LVSElement getElementByPath(Node node,String path){
		if(node==null||path==null) return null;
		int indexBegin=0, indexEnd=0;
		String name;
		Node currentNode = node;
		while(indexEnd > -1) {
			indexEnd = path.indexOf("\\",indexBegin);
			if(indexEnd > -1) {
				name = path.substring(indexBegin,indexEnd);
				currentNode = findChild(name,currentNode);
				if(currentNode==null) return null;
				indexBegin = indexEnd + 1;
			}
		}
		name = path.substring(indexBegin);
		currentNode = findChild(name,currentNode);
		if(currentNode==null) return null;
		return new LVSXMLElement((Element)currentNode);		
	}
	
	public LVSElement getElement(String path) {
		// The search begins at the Document node, so the first path segment must be the root
		// element's name.
		return getElementByPath(m_directory,path);
	}
	
	public LVSElement getElement(LVSElement element, String path) {
		Node node = ((LVSXMLElement)element).getXMLElement();
		return getElementByPath(node,path);
	}
	
	/**
	 * Counts element children only; text and other node types are skipped.
	 */
	public int getNumberOfChildren(LVSElement parentElement){
		int nCount = 0;
		Element xmlElement = ((LVSXMLElement)parentElement).getXMLElement();
		Node node = xmlElement.getFirstChild();
		while(node != null) {
			if(node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
			else{ 
				nCount++;
				node = node.getNextSibling();
			}
		}
		return nCount;
	}
	
	public LVSElement getParent(LVSElement chieldElement){
		if(chieldElement==null) return null;
		Element xmlElement = ((LVSXMLElement)chieldElement).getXMLElement();
		Node node = xmlElement.getParentNode();
		if(node==null) return null;
		// The root element's parent is the Document node, so the root gets null here.
		if(node.getNodeType() != Node.ELEMENT_NODE) return null;
		return new LVSXMLElement((Element)node);
	}
	
	public LVSElement getFirstChild(LVSElement parentElement){ 
		Element childElement = null;
		// A null parent stands for the document itself, whose first child is the root element.
		if(parentElement==null) childElement = m_directory.getDocumentElement();
		else{
			Element xmlElement = ((LVSXMLElement)parentElement).getXMLElement();
			Node node = xmlElement.getFirstChild(); 
			while(node != null&&node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
			if(node==null) return null;
			childElement = (Element)node;
		}
		return new LVSXMLElement(childElement);
	}
	
	/**
	 * Returns the nearest following element sibling, or null when only non-element nodes or
	 * nothing follow.
	 */
	public LVSElement getNextSibling(LVSElement element){
		Element xmlElement = ((LVSXMLElement)element).getXMLElement();
		Node node = xmlElement.getNextSibling(); 
		while(node != null&&node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
		if(node==null) return null;
		return new LVSXMLElement((Element)node); 
	}
	
	/**
	 * Mirror of getNextSibling, walking backwards.
	 */
	public LVSElement getPreviosSibling(LVSElement element){ 
		Element xmlElement = ((LVSXMLElement)element).getXMLElement();
		Node node = xmlElement.getPreviousSibling(); 
		while(node != null&&node.getNodeType() != Node.ELEMENT_NODE) node = node.getPreviousSibling();
		if(node==null) return null;
		return new LVSXMLElement((Element)node); 
	}
	
	/**
	 * An element holding only text returns false.
	 */
	public boolean hasChildren(LVSElement element){
		Element xmlElement = ((LVSXMLElement)element).getXMLElement();
		Node node = xmlElement.getFirstChild(); 
		while(node != null&&node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
		if(node==null) return false;
		return true;
	}
	
	public LVSElement createChild(LVSElement parentElement,String name) throws LVSException{
		Element newElement = null;
		try{
			// The name is passed through an ISO-8859-1 encode and decode before the element is
			// created.
			Element tmpElement = m_directory.
					createElement(new String(name.getBytes("8859_1"), "8859_1"));
			if(parentElement!=null){
				Element xmlElement = ((LVSXMLElement)parentElement).getXMLElement(); 
				xmlElement.appendChild(tmpElement);
				// appendChild places the new node last, so the last child is the element just
				// added.
				newElement = (Element)xmlElement.getLastChild();
			}else{
				// Adding a second root element makes the document throw a DOMException, which is
				// logged and rethrown as XML_DOM_ERROR; an invalid element name fails the same
				// way.
				m_directory.appendChild(tmpElement);
				newElement = m_directory.getDocumentElement();
			}
			
		}catch(DOMException e){
			String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0005");
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","createChild", LVSSeverity.MEDIUM,
					LVSError.XML_DOM_ERROR, null, e.toString());
			throw new LVSException(LVSError.XML_DOM_ERROR,LVSSeverity.MEDIUM,ErrorMsg);
		}catch(UnsupportedEncodingException ex){
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSXMLDirectory","createChild", LVSSeverity.MEDIUM,
					LVSError.XML_DOM_ERROR, null, ex.toString());
			throw new LVSException(LVSError.XML_DOM_ERROR,LVSSeverity.MEDIUM,ex.getMessage());
		}
		return new LVSXMLElement(newElement);
	}
	
	/**
	 * The document shared by every method; all wrapped elements belong to it, and only the
	 * constructors assign it.
	 */
	protected Document		m_directory = null; 
}
