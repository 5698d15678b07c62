package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.directory.LVSAttribute;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.directory.LVSXMLDirectory;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.io.InputStream;
import java.util.Vector;

// ----------------------------------------------------------------
//  This class is responsible of encoding commands
// ----------------------------------------------------------------
public class LVSEncoder {
	private LVSXMLDirectory m_xmlDirectory = null; // XML file repository

	// LVSEncoder constructor
	public LVSEncoder() {
		// Resolved relative to this class's package. If loading fails the error is only logged and
		// m_xmlDirectory stays null.
		initXMLFile("LVSDictionary.xml");
	}

	// public method:
	// Encoding a Command-List to a vector of script statements
	public void encode(LVSCommandList cmdList, Vector vSript) {
		// One statement per command, appended to vSript in list order.
		int length = cmdList.getLength();
		for (int index = 0; index < length; index++) {
			LVSCommand cmd = cmdList.getCommand(index);

			// encoding into a script statement and add it to vSript
			String script = encode(cmd);
			vSript.add(script);
		}
	}

	// public method:
	//  Encoding a single command to a script statement
	public String encode(LVSCommand cmd) {
		String szScript = new String(); // neto script
		String opName = cmd.getAttribute("Operation");
		LVSElement elemCommand = m_xmlDirectory
				.getElement("Commands\\" + opName);
		LVSElement elemOper = m_xmlDirectory.getElement(elemCommand,
				"Operation");
		String opText = elemOper.getData();
		szScript += opText;

		Vector vAttr = cmd.getAllAttributes();
		int size = vAttr.size();
		for (int index = 0; index < size; index++) {
			LVSAttribute attr = (LVSAttribute) vAttr.elementAt(index);
			if (!attr.name.equals("Operation")) // operation was already handled
			{
				LVSElement elemAttributes = m_xmlDirectory.getElement(
						elemCommand, attr.name);
				// Attributes with no entry under the command element are left out. The outer loop
				// still visits attributes an enum consumed; they are added again only if the
				// command element has a child with their name.
				if (elemAttributes != null) {
					if (elemAttributes.hasAttribute("enum")) {
						String dataAttr = elemAttributes
								.getAttributeValue("data");
						String szEnumScript = handleEnumTypes(elemAttributes,
								vAttr, index);
						// The data prefix is written only if at least one value was produced; with
						// every boolean false the enum adds nothing.
						if (szEnumScript != null) {
							szScript += dataAttr;
							szScript += szEnumScript;
						}
					} else if (elemAttributes.hasAttribute("coordinate")) {
						String szCoordText = handleCoordType(elemAttributes,
								attr);
						if (szCoordText != null) {
							szScript += szCoordText;
						}
					} else {
						String szText = elemAttributes.getData();
						if (szText != null) {
							szScript += szText;
						}
						szScript += attr.value;
					}
				}
			}
		}
		return szScript;
	}

	// private method:
	//  helper method: builds the {value} section of enum types
	private String handleEnumTypes(LVSElement enumNode, Vector vAttr, int index) {
		String szRes = null;
		LVSElement valuesNode = m_xmlDirectory.getElement(enumNode, "Values");
		LVSElement delimNode = m_xmlDirectory.getElement(enumNode, "Delimiter");
		String delimText = new String();
		if (delimNode != null) {
			delimText = delimNode.getData();
		}
		int numChildren = m_xmlDirectory.getNumberOfChildren(valuesNode);
		int size = vAttr.size();
		// Takes at most numChildren attributes after the enum one, stopping at the vector end;
		// e.g. enum at index 2, three Values children, six attributes: indices 3 to 5.
		for (int i = index + 1; i < index + 1 + numChildren && i <= size - 1; i++) {
			LVSAttribute attr = (LVSAttribute) vAttr.elementAt(i);
			LVSElement attrNode = m_xmlDirectory.getElement(valuesNode,
					attr.name);

			// check if the attribute is of type: boolean
			if (attrNode.hasAttribute("boolean")) {
				// check if this property should be a part of the script command
				if (attr.value.equals("true")) {
					String value = attrNode.getData();
					if (szRes == null) {
						// Only booleans set to "true" add text, joined by the delimiter; e.g. true
						// flags "A" and "B" with delimiter "," give "A,B".
						szRes = new String(value);
					} else {
						szRes += delimText + value;
					}
				}
			} else // all other types
			{
				String value = attrNode.getData();
				if (szRes == null) {
					// Other values append their dictionary text and then the attribute value, with
					// no delimiter.
					szRes = new String(value);
					szRes += attr.value;
				} else {
					szRes += value + attr.value;
				}
			}
		}
		return szRes;
	}

	// private method:
	//  helper method: builds the {value} section of coordinates types
	private String handleCoordType(LVSElement coordNode, LVSAttribute attr) {
		String szTypeValue = coordNode.getAttributeValue("type");
		// if the coordinates are of int or float, simply add the value to the
		// neto script
		if (szTypeValue.equals("int")) {
			// Parsed as a float and truncated toward zero, so "-2.7" becomes -2 and is written as
			// "L2".
			int val = (new Float(attr.value)).intValue();
			if (val < 0) // negative value should be delivered with prefix [L]
			{
				int absVal = -val;
				String szLastLineValue = new String("L");
				szLastLineValue += (new Integer(absVal)).toString();
				String szText = coordNode.getData();
				// With no element data the result is null and encode leaves the coordinate out.
				if (szText != null) {
					szText += szLastLineValue;
				}
				return szText;
			} else {
				String szText = coordNode.getData();
				if (szText != null) {
					szText += val;
				}
				return szText;
			}
		} else if (szTypeValue.equals("float")) {
			String szFloat = (new Float(attr.value)).toString();
			String szText = coordNode.getData();
			if (szText != null) {
				szText += szFloat;
			}
			return szText;
		}
		// Coordinate types other than int and float are dropped.
		return null;
	}

	// private method:
	//  initialize the Dictionary file
	private void initXMLFile(String szFileFullPath) {
		try {
			InputStream is = getClass().getResourceAsStream(szFileFullPath);
			m_xmlDirectory = new LVSXMLDirectory(is);
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, // level
					"LVSEncoder", // class
					"initXMLFile", // method
					LVSSeverity.HIGH, // severity
					LVSError.GENERAL, // ID
					null, // u_msg
					e.toString());
		}
	}
}
