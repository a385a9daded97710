package app.data;

/**
 * A coupon bundle as the server describes it ("name|type|days"): type "1" is Plus and "2" is
 * premium, days is how long it runs.
 */
public class CouponBundle {
    private String name = "";
    private String type = "";
    private String days = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
