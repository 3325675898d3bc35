package com.dorrara.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part: Android's SAXParserFactory reports namespaces (fills localName) by default, the
 * JDK's does not. Robolectric runs on the JDK's, so the pom names this factory in
 * javax.xml.parsers.SAXParserFactory, and it turns namespaces on as Android does.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance, not newInstance: the lookup would find this class again and recurse
	 * without end.
	 */
	private final SAXParserFactory m_factory = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		m_factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return m_factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Forwarded so the parsers that newSAXParser builds carry the feature.
		m_factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return m_factory.getFeature(name);
	}
}
