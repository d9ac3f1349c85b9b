/*
 * Persists an ETPage to an XML file and rebuilds it from one. save() and load() each set
 * m_xml_file first, and write() and read() then take their path from it, so read() only works once
 * one of them has run. write() walks groups, devices and keys in nesting order and emits one
 * element per object, with every field as an attribute string. read() feeds the file to a SAX
 * parser whose ETHandler parses those same attributes back into new objects. The handler attaches
 * each object to its parent only at its closing tag, relying on the ETPage, ETGroup, ETDevice,
 * ETKey nesting that write() produces.
 */
package et.song.etclass;

import android.util.Xml;

import et.song.global.ETGlobal;
import et.song.remote.instance.AIR;
import et.song.remote.instance.DVD;
import et.song.remote.instance.FANS;
import et.song.remote.instance.PJT;
import et.song.remote.instance.STB;
import et.song.remote.instance.TV;
import et.song.tool.ETTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class ETXML {
	/**
	 * Target of the most recent load() or save(); it is null until one of those runs, and
	 * FileInputStream fails on a null file.
	 */
	private File m_xml_file = null;

	/**
	 * A missing file leaves the page untouched. Otherwise ETHandler empties the page's group list
	 * before parsing, so a file that fails partway can leave the page partly loaded.
	 */
	public void load(String file, ETPage page) throws Exception {
		m_xml_file = new File(file);
		if (m_xml_file.exists())
			read(page);
	}

	/**
	 * Creates the file if needed and then overwrites it with the page's current contents; an empty
	 * group list still yields an ETPage root element with no children.
	 */
	public void save(String file, ETPage page) throws Exception {
		m_xml_file = new File(file);
		if (!m_xml_file.exists()) {
			m_xml_file.createNewFile();
		}
		write(page);
	}

	/**
	 * Every number is written as its decimal string, and floats go through Float.toString, so the
	 * parse calls in ETHandler.startElement read them back unchanged. For example, x = 12.5f is
	 * written as "12.5" and parsed back to 12.5f.
	 */
	private void write(ETPage page) throws Exception {
		FileOutputStream out = new FileOutputStream(m_xml_file);
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument(null, Boolean.valueOf(true));
		serializer.setFeature(
				"http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "ETPage");
		List<ETGroup> groups = page.GetGroupList();
		for (ETGroup group : groups) {
			serializer.startTag(null, "ETGroup");
			serializer.attribute(null, "name",
					group.GetGroupName());
			serializer.attribute(null, "type",
					Integer.valueOf(group.GetGroupType()).toString());
			serializer.attribute(null, "res",
					Integer.toString(group.GetGroupRes()));
			List<ETDevice> devices = group.GetDeviceList();
			for (ETDevice device : devices) {
				serializer.startTag(null, "ETDevice");
				serializer.attribute(null, "name", device.GetDeviceName());
				serializer.attribute(null, "type",
						Integer.valueOf(device.GetDeviceType()).toString());
				serializer.attribute(null, "state",
						Integer.valueOf(device.GetDeviceState()).toString());
				serializer.attribute(null, "res", Integer
						.valueOf(device.GetDeviceRes()).toString());
				serializer.attribute(null, "brandindex", Integer
						.valueOf(device.GetBrandIndex()).toString());
				serializer.attribute(null, "brandpos", Integer
						.valueOf(device.GetBrandPos()).toString());
				List<ETKey> keys = device.getKeyList();
				for (ETKey key : keys) {
					serializer.startTag(null, "ETKey");
					serializer.attribute(null, "id", Long
							.valueOf(key.GetKeyId()).toString());
					// Image keys store only their res id and text keys only their name, matching
					// the isimage branch in startElement. A null name is written as the literal
					// text null and is read back as that four-character string, not as null.
					if (key.isImage())
						serializer
								.attribute(null, "res", Integer.valueOf(
										key.GetKeyRes()).toString());
					else if (key.GetKeyName() == null)
						serializer.attribute(null, "name", "null");
					else
						serializer.attribute(null, "name", key.GetKeyName());

					serializer.attribute(null, "x", Float
							.valueOf(key.GetX()).toString());
					serializer.attribute(null, "y", Float
							.valueOf(key.GetY()).toString());
					// A null key value is still written as the hex of a fixed one-byte array, so
					// every ETKey element carries the value attribute that the reader decodes.
					if (key.GetKeyValue() == null)
						serializer.attribute(null, "value",
								ETTool.BytesToHexString(new byte[] { 48 }));
					else
						serializer
								.attribute(null, "value", ETTool
										.BytesToHexString(key.GetKeyValue()));
					serializer.attribute(null, "key",
							Integer.valueOf(key.GetKey()).toString());
					serializer.attribute(null, "row",
							Integer.valueOf(key.GetRow()).toString());
					serializer.attribute(null, "col",
							Integer.valueOf(key.GetCol()).toString());
					serializer.attribute(null, "width",
							Integer.valueOf(key.GetWidth()).toString());
					serializer.attribute(null, "height",
							Integer.valueOf(key.GetHeight()).toString());
					serializer.attribute(null, "isimage",
							Boolean.toString(key.isImage()));
					serializer.attribute(null, "isused",
							Boolean.toString(key.isUsed()));
					serializer.endTag(null, "ETKey");
				}
				serializer.endTag(null, "ETDevice");
			}
			serializer.endTag(null, "ETGroup");
		}
		serializer.endTag(null, "ETPage");
		// endDocument closes any tags still open. Flushing the serializer and then the stream
		// before close pushes the buffered XML into the file.
		serializer.endDocument();
		serializer.flush();
		out.flush();
		out.close();
	}

	/**
	 * The stream is closed in finally, so it is released even when parsing throws.
	 */
	public void read(ETPage page) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// SAX fills localName only when namespace processing is on, and ETHandler matches elements
		// by localName, so turning this off would leave every element unmatched.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		ETHandler handler = new ETHandler(page);
		FileInputStream in = new FileInputStream(m_xml_file);
		try {
			parser.parse(in, handler);
		} finally {
			in.close();
		}
	}

	/**
	 * Builds the object tree in one SAX pass. mGroup, mDevice and mKey hold the element currently
	 * open at each level, and each is replaced at the next start tag of its kind.
	 */
	private class ETHandler extends DefaultHandler {
		private ETDevice mDevice;
		private ETGroup mGroup;
		private ETKey mKey;
		private ETPage mPage;
		private StringBuilder builder;

		public ETHandler(ETPage page) {
			mPage = page;
			// The list is cleared when the handler is created, before the first element is parsed,
			// so earlier groups are dropped even if parsing later fails.
			page.GetGroupList().clear();
		}

		// external entities are never loaded
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		public void startDocument() throws SAXException {
			super.startDocument();
			builder = new StringBuilder();
		}

		/**
		 * Each start tag creates a fresh object and fills it from attributes. Integer.parseInt and
		 * Long.parseLong throw NumberFormatException when an attribute is missing, which aborts
		 * the whole parse.
		 */
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			int state = 0;
			if (localName.equals("ETPage"))
				;
			else if (localName.equals("ETGroup")) {
				mGroup = new ETGroup();
				String name = attributes.getValue("name");
				int type = Integer.parseInt(attributes.getValue("type"));
				int res = Integer.parseInt(attributes.getValue("res"));
				mGroup.SetGroupName(name);
				mGroup.SetGroupType(type);
				mGroup.SetGroupRes(res);
			} else if (localName.equals("ETDevice")) {
				int type, res, brandindex, brandpos;
				String name = attributes.getValue("name");
				type = Integer.parseInt(attributes.getValue("type"));
				res = Integer.parseInt(attributes.getValue("res"));
				state = Integer.parseInt(attributes.getValue("state"));
				brandindex = Integer.parseInt(attributes.getValue("brandindex"));
				brandpos = Integer.parseInt(attributes.getValue("brandpos"));
				// The type code picks the concrete class. TV, STB, DVD, FANS and PJT are wrapped
				// in ETIRDevice and AIR in ETAirDevice; any other code, such as
				// ETDEVICE_TYPE_LIGHT, becomes a plain ETDevice. For example, type 0x02000008
				// yields an ETAirDevice.
				switch (type) {
				case ETGlobal.ETDEVICE_TYPE_TV:
					mDevice = new ETIRDevice(new TV());
					break;
				case ETGlobal.ETDEVICE_TYPE_STB:
					mDevice = new ETIRDevice(new STB());
					break;
				case ETGlobal.ETDEVICE_TYPE_AIR:
					mDevice = new ETAirDevice(new AIR());
					break;
				case ETGlobal.ETDEVICE_TYPE_DVD:
					mDevice = new ETIRDevice(new DVD());
					break;
				case ETGlobal.ETDEVICE_TYPE_FANS:
					mDevice = new ETIRDevice(new FANS());
					break;
				case ETGlobal.ETDEVICE_TYPE_PJT:
					mDevice = new ETIRDevice(new PJT());
					break;
				default:
					mDevice = new ETDevice();
					break;
				}
				mDevice.SetDeviceName(name);
				mDevice.SetDeviceType(type);
				mDevice.SetDeviceRes(res);
				mDevice.SetDeviceState(state);
				mDevice.SetBrandIndex(brandindex);
				mDevice.SetBrandPos(brandpos);
			} else if (localName.equals("ETKey")) {
				mKey = new ETKey();
				long id = Long.parseLong(attributes.getValue("id"));
				int col, row, width, height, key;
				float x, y;
				x = Float.parseFloat(attributes.getValue("x"));
				y = Float.parseFloat(attributes.getValue("y"));
				byte value[] = null;
				// A value that fails to decode is only logged, so the key is still built, with a
				// null value, and the load continues.
				try {
					value = ETTool
							.HexStringToBytes(attributes.getValue("value"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				key = Integer.parseInt(attributes.getValue("key"));
				col = Integer.parseInt(attributes.getValue("col"));
				row = Integer.parseInt(attributes.getValue("row"));
				width = Integer.parseInt(attributes.getValue("width"));
				height = Integer.parseInt(attributes.getValue("height"));
				boolean isused, isimage;
				// parseBoolean returns true only for the text true in any case, so a missing
				// attribute reads as false and makes the key a text key that is not used.
				isused = Boolean.parseBoolean(attributes.getValue("isused"));
				isimage = Boolean.parseBoolean(attributes.getValue("isimage"));
				mKey.SetCol(col);
				mKey.SetKey(key);
				mKey.SetKeyId(id);
				if (isimage) {
					int res = Integer.parseInt(attributes.getValue("res"));
					mKey.SetKeyRes(res);
				} else {
					String name = attributes.getValue("name");
					mKey.SetKeyName(name);
				}
				mKey.SetKeyValue(value);
				mKey.SetPos(x, y);
				mKey.SetRow(row);
				mKey.SetWidth(width);
				mKey.SetHeight(height);
				if (isused)
					mKey.SetUse();
				else
					mKey.SetNotUse();
			}
			builder.setLength(0);
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			builder.append(ch, start, length);
		}

		/**
		 * Objects join their parent only at their end tag, so each key goes to the device opened
		 * most recently. A key or device outside its parent element would find mDevice or mGroup
		 * still null, or would attach to an earlier parent.
		 */
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			if (localName.equals("ETKey")) {
				mDevice.AddKey(mKey);
			} else if (localName.equals("ETDevice")) {
				mGroup.GetDeviceList().add(mDevice);
			} else if (localName.equals("ETGroup")) {
				mPage.GetGroupList().add(mGroup);
			}
		}
	}
}
