/*
 * Loads message texts once from an XML resource and looks them up by code. The first getInstance
 * call builds the shared instance, and its constructor parses the resource into a DOM. getMessage
 * then finds the root's child element named after the code and returns that element's first text
 * child.
 */
package com.zaldetra.studio.lv.lvsi.messages;

import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides access to the message texts loaded from LVSMessages.xml.
 */
public class LVSMessages
{	
	protected static LVSMessages m_messages = null;
	protected Document m_document = null;
	protected Node m_root = null;

	/**
	 * Get a pointer to the <code>Messages</code> object.
	 * @return a pointer to the <code>Messages</code> object
	 */
	public static synchronized LVSMessages getInstance()
	{
		// Creation runs under the class lock, so concurrent first calls still build only one
		// instance and parse the resource only once.
		if (m_messages != null)
			return m_messages;
			
		m_messages = new LVSMessages();
		return m_messages;
	}

	/**
	 * Returns the message of the requested <code>messageCod</code>.
	 * @param messageCod	the requested message code
	 * @return the message of the requested <code>messageCod</code>
	 */
	public synchronized String getMessage(String messageCod)
	{
		String message = null;
		Node node = findMessageNode(messageCod);
		if (node == null) {
			return null;
		}
		NodeList nodeList = node.getChildNodes();
		// The loop ends at the first text child, so an element with several text nodes yields only
		// the first of them; an element with none gives null.
		for (int i=0; message==null && i<nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeType() == Node.TEXT_NODE) {
				try {
					message = nodeList.item(i).getNodeValue();
				} catch(DOMException e) {
					return null;
				}
			}
		}

		return message;
	}

	protected LVSMessages()
	{
		try {
			// A relative name resolves against this class's package. If the resource is missing,
			// the stream is null and parse throws IllegalArgumentException, which the general
			// catch logs. In either failure branch m_root stays null.
			InputStream is = getClass().getResourceAsStream("LVSMessages.xml");
			DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			m_document = parser.parse(is);
			m_root = m_document.getDocumentElement();
		} catch (IOException ioe) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSMessages", "LVSMessages",
				LVSSeverity.LOW, LVSError.GENERAL, null, ioe.toString());
			} catch (Exception e) {
				LVSLog.getInstance().write(LVSLog.ERROR, "LVSMessages", "LVSMessages",
				LVSSeverity.LOW, LVSError.XML_PARSING_ERROR, null, e.toString());
		}
	}

	protected Node findMessageNode(String name)
	{
		Node currentNode=null;
		NodeList nodeList = m_root.getChildNodes();

		// Only direct children of the root are searched, and the first whose node name equals the
		// code wins, so any duplicate after it is never reached. name must not be null.
		for (int i=0; i<nodeList.getLength(); i++) {
			currentNode = nodeList.item(i);

			String currentName = currentNode.getNodeName();
			if (name.equals(currentName)) {
				return currentNode;
			}
		}
		return null;
	}
}
