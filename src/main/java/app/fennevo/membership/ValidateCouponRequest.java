/*
 * SOAP request handler that checks a coupon code. buildBody() sends the code inside a couponCode
 * element. Response parsing works like the membership request, but the CouponCode, IsTrialCoupon
 * and Discount values are written as raw strings onto the order held by the shared AppState
 * singleton, not into fields of this object. The text of the ValidateFenneVoCouponCodeResult
 * element is parsed again through parseXml(), so those values reach this callback from inside the
 * nested document.
 */
package app.fennevo.membership;

import org.xml.sax.Attributes;

import app.soap.SoapRequestHandler;
import app.state.AppState;
import util.NumberParser;

public class ValidateCouponRequest extends SoapRequestHandler {
    private  String couponCode;
    private  int errorCode;
    private  String description;
    /**
     * valid starts false; the code here only ever sets it to true.
     */
    private  boolean valid;

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    protected ValidateCouponRequest()
    {
        // All three superclass arguments are null.
        super(null,null,null);
    }

    @Override
    public String buildBody() {
        // For example, the code ABC10 gives the body <couponCode>ABC10</couponCode>.
        StringBuilder b = new StringBuilder();
        b.append("<couponCode>");
        b.append(getCouponCode());
        b.append("</couponCode>");
        return b.toString();
    }

    @Override
    public void onElementStart(String elementName, Attributes attributes) {
    }

    @Override
    public void onElementText(String elementName, String elementText) {
        if ("Status".equalsIgnoreCase(elementName) && "Success".equalsIgnoreCase(elementText)) {
            setValid(true);

        } else if ("ErrorCode".equalsIgnoreCase(elementName)) {
            setErrorCode(NumberParser.parseInt(elementText));

        } else if ("Description".equalsIgnoreCase(elementName)) {
            setDescription(elementText);

        } else if ("CouponCode".equalsIgnoreCase(elementName)) {
            // These order fields are written whenever the elements appear, whatever the Status
            // value is. Each later validation overwrites them.
            AppState.getInstance().getOrder().couponCode = elementText;
        }
        else if ("IsTrialCoupon".equalsIgnoreCase(elementName)) {
            AppState.getInstance().getOrder().trialCoupon = elementText;
        }
        else if ("Discount".equalsIgnoreCase(elementName)) {
            AppState.getInstance().getOrder().discount = elementText;
        }
        else if ("ValidateFenneVoCouponCodeResult".equalsIgnoreCase(elementName)) {
            // The nested result document is parsed here, and its elements come back through this
            // method.
            parseXml(elementText);
        }
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getDescription() {
        return description;
    }
    public boolean isValid()
    {
        return valid;
    }
}
