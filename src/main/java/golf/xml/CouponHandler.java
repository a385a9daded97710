/*
 * Reads a coupon reply. Status and Description text stay on this handler, while CouponCode,
 * IsTrialCoupon and Discount text are written straight into the order held by
 * AppState.getInstance(). startElement records the open element by local name, and characters
 * routes its text by that name, matched in any letter case.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.state.AppState;

public class CouponHandler extends DefaultHandler {

    private String status = "";
    private String description = "";
    private String currentElement = "";

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String value = new String(ch, start, length);
        if (currentElement.equalsIgnoreCase("Status")) {
            status = value;
        }
        if (currentElement.equalsIgnoreCase("Description")) {
            description = value;
        }
        if (currentElement.equalsIgnoreCase("CouponCode")) {
            // Because these writes go into the shared order, the values take effect as the text is
            // parsed, before the caller reads getStatus.
            AppState.getInstance().getOrder().couponCode = value;
        }
        if (currentElement.equalsIgnoreCase("IsTrialCoupon")) {
            AppState.getInstance().getOrder().trialCoupon = value;
        }
        if (currentElement.equalsIgnoreCase("Discount")) {
            AppState.getInstance().getOrder().discount = value;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = localName;
    }
}
