/*
 * A lazily created singleton that converts UTM text with a new UtmConverter for each call, so the
 * converter's field state is never shared between calls.
 */
package app.util;

public class UtmService {
    private static UtmService instance;
    public static UtmService getInstance() {
        if (instance == null) {
            instance = new UtmService();
        }
        return instance;
    }

    public double[] convertUtm(String utm) {
        UtmConverter utmPoint = new UtmConverter();
        return utmPoint.parseUtm(utm);
    }
}
