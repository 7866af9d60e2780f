/*
 * Formats a decimal amount in rupiah. The whole part is grouped with dots, and any fraction is
 * kept after a comma.
 */
package format;

import com.quasarix.otoreport.library.AppUtils;

import java.math.BigDecimal;

/** Shows an amount in rupiah: "15000" gives "Rp 15.000", "15000.50" gives "Rp 15.000,50". */
public class AmountFormatter {
    public static String format(String amount) {
        BigDecimal value = new BigDecimal(amount.trim());
        String whole = AppUtils.formatNumber(value.toBigInteger().toString());
        BigDecimal fraction = value.remainder(BigDecimal.ONE).abs();
        if (fraction.signum() == 0) {
            return "Rp " + whole;
        }
        // For "15000.50" the fraction 0.50 prints as "0.50" and drops its "0." to give "50".
        return "Rp " + whole + "," + fraction.toPlainString().substring(2);
    }
}
