/*
 * Feeds an in-memory card pack, with two templates and two cards, to FlashCardXMLPullFeedParser
 * through a proxy that makes a plain pull parser look like an XmlResourceParser. It then checks
 * that parse registers both templates with the factory it was given. It also checks that each
 * card's sides are rendered by replacing the template markers: an image value gets the path
 * prefix, a list value is split at '#' into li items, and a default value is inserted as it is.
 */
package com.quavivex.flashlib.xmlsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashCardXMLPullFeedParserTest {

	/**
	 * The second card has no examples element, which shows how a missing list value renders.
	 */
	private static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<card_pack>\n"
			+ " <template>\n"
			+ "  <template_name>cardfront</template_name>\n"
			+ "  <content><![CDATA[<img src=\"**IMG**\"/><p>**EN**</p>]]></content>\n"
			+ "  <replace><tag_string>filename</tag_string><template_string>**IMG**</template_string><type>image</type></replace>\n"
			+ "  <replace><tag_string>english</tag_string><template_string>**EN**</template_string><type>default</type></replace>\n"
			+ " </template>\n"
			+ " <template>\n"
			+ "  <template_name>cardback</template_name>\n"
			+ "  <content><![CDATA[<p>**DE**</p><ul>**EXAMPLES**</ul>]]></content>\n"
			+ "  <replace><tag_string>german</tag_string><template_string>**DE**</template_string><type>default</type></replace>\n"
			+ "  <replace><tag_string>examples</tag_string><template_string>**EXAMPLES**</template_string><type>list</type></replace>\n"
			+ " </template>\n"
			+ " <card_data><uid>0</uid><name>hello</name><category>Basic</category><filename>hello.png</filename>"
			+ "<english>Hello</english><german>Hallo</german><examples>Hallo Anna#Hallo zusammen</examples></card_data>\n"
			+ " <card_data><uid>1</uid><name>thanks</name><category>Basic</category><filename>thanks.png</filename>"
			+ "<english>Thank you</english><german>Danke</german></card_data>\n"
			+ "</card_pack>\n";

	/** The XmlResourceParser that a caller hands in, over a plain pull parser. */
	private static XmlResourceParser resourceParser(String xml) throws Exception {
		final XmlPullParser pull = Xml.newPullParser();
		pull.setInput(new StringReader(xml));
		// Each call is forwarded to the XmlPullParser method with the same name and parameter
		// types; a method that XmlPullParser lacks makes getMethod throw NoSuchMethodException.
		return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
				new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> {
					Method target = XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes());
					try {
						return target.invoke(pull, args);
					} catch (InvocationTargetException e) {
						// Unwrapping the reflective wrapper lets the pull parser's own exception
						// reach the code under test.
						throw e.getCause();
					}
				});
	}

	@Test
	public void parseRegistersTheTemplatesAndBuildsTheCardsThroughThem() throws Exception {
		HtmlTemplateFactory factory = new HtmlTemplateFactory();
		String prefix = "file:///android_asset/images/";
		FlashCardXMLPullFeedParser parser = new FlashCardXMLPullFeedParser("card_pack.xml",
				RuntimeEnvironment.getApplication(), factory, prefix, resourceParser(FEED));

		List<FlashCard> cards = parser.parse();

		assertNotNull(factory.getTemplate("cardfront"));
		assertNotNull(factory.getTemplate("cardback"));
		assertEquals(2, cards.size());
		FlashCard hello = cards.get(0);
		assertEquals(0, hello.getUniqueId());
		assertEquals("hello", hello.getCardTitle());
		assertEquals("Basic", hello.getCategory());
		// Image values get the prefix, so both the file name and the img src become prefix plus
		// "hello.png".
		assertEquals(prefix + "hello.png", hello.getImageFileName());
		assertEquals("<img src=\"" + prefix + "hello.png\"/><p>Hello</p>", hello.getFrontSide());
		// The examples text splits at '#' into two li items inside the template's ul.
		assertEquals("<p>Hallo</p><ul><li>Hallo Anna</li><li>Hallo zusammen</li></ul>", hello.getReverseSide());

		FlashCard thanks = cards.get(1);
		assertEquals(1, thanks.getUniqueId());
		// With no examples element, the list marker is replaced by nothing, leaving an empty ul.
		assertEquals("<p>Danke</p><ul></ul>", thanks.getReverseSide());
	}
}
