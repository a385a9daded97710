/*
 * Reads the result of submitting a course error report, where the SubmitCourseErrorReportResult
 * element holds an inner XML document as text. characters buffers text, startElement records the
 * element name and empties the buffer, and endElement passes the buffer and the closing name to
 * handleElement. For the outer result element, handleElement parses the inner text with this same
 * handler. That inner pass then sets the success flag, error code and description from Status,
 * ErrorCode and Description.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util.CourseUtils;
import util.NumberParser;

public class SubmitReportHandler extends DefaultHandler {

  private String currentElement = "";
  private String result = "";
  private String hashMapResult = "";
  private StringBuilder textBuffer = new StringBuilder();
  private boolean status = false;
  private int errorCode = 0;
  private String description = "";

  public String getDescription() {
    return this.description;
  }

  // the report result wraps an inner XML document, which is parsed with this handler again
  private void handleElement(final String localname, final String contents) {

    // The test uses currentElement, not localname, so it matches when the result element closes
    // with no element started inside it; the other branches match on the closing name.
    if (currentElement.equalsIgnoreCase("SubmitCourseErrorReportResult")) {
      hashMapResult = contents;
      CourseUtils.parseXml(contents, this);
    } else if ("Status".equalsIgnoreCase(localname)) {
      // Only a Success value, compared without regard to case, sets the flag, and any other value
      // leaves the earlier state unchanged.
      if ("Success".equalsIgnoreCase(contents)) {
        status = true;
      }
    } else if ("ErrorCode".equalsIgnoreCase(localname)) {
      setErrorCode(NumberParser.parseInt(contents));
    } else if ("Description".equalsIgnoreCase(localname)) {
      setDescription(contents);
    }

  }

  public boolean isSuccess() {
    return status;
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    textBuffer.append(ch, start, length);
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  // called at the end of every tag found in xml file
  public void endElement(String uri, String localName, String qName)
          throws SAXException {

    // Get the element Data ....
    super.endElement(uri, localName, qName);

    if (textBuffer != null) {
      final String textInsideElement = textBuffer.toString();
      // The buffer is emptied before handleElement, so the nested parse, which appends to this
      // same buffer, starts clean.
      textBuffer = new StringBuilder();
      handleElement(localName, textInsideElement);
    }
  }

  public void startElement(final String uri, final String localName,
          String qName, final Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    currentElement = localName;
    // Because the buffer is emptied at start tags and end tags, a parent's closing tag sees only
    // the text after its last child's end tag.
    textBuffer = new StringBuilder();
  }
}
