/*
 * Checks that ParseTelephoneNumber.parse turns a number, with an optional region, calling code or
 * format, into an Association of prefix, ISO code, phone and number type, or into $Failed. Most
 * cases share the LONDON template, so only the Phone text differs between them.
 */
package com.fenvetra.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import org.junit.jupiter.api.Test;

class ParseTelephoneNumberTest {
    /**
     * assertParsed fills %s. Prefix 44, GB and type 0 are fixed, so every case using this template
     * must parse to the same London number.
     */
    static final String LONDON = "Association[Rule[\"Prefix\", \"44\"], Rule[\"ISOCode\", \"GB\"], "
            + "Rule[\"Phone\", \"%s\"], Rule[\"NumberType\", 0]]";

    static void assertParsed(String phone, Object result) {
        assertEquals(String.format(LONDON, phone), result.toString());
    }

    @Test
    void parseNumberAlone() {
        assertParsed("2071234567", ParseTelephoneNumber.parse("+44 20 7123 4567"));
        // Without a leading + or a region, the national 0 form cannot be resolved, so parsing
        // fails.
        assertEquals("$Failed", ParseTelephoneNumber.parse("020 7123 4567").toString());
    }

    @Test
    void parseWithRegionCallingCodeOrFormat() {
        assertParsed("2071234567", ParseTelephoneNumber.parse("020 7123 4567", "GB"));
        // A calling code such as "+44" works in place of the region "GB".
        assertParsed("2071234567", ParseTelephoneNumber.parse("020 7123 4567", "+44"));
        // Here the second argument is read as a format, and the + number supplies its own country.
        assertParsed("+44 20 7123 4567", ParseTelephoneNumber.parse("+44 20 7123 4567", "INTERNATIONAL"));
    }

    @Test
    void parseWithFormat() {
        assertParsed("+44 20 7123 4567", ParseTelephoneNumber.parse("020 7123 4567", "GB", "INTERNATIONAL"));
        assertParsed("+442071234567", ParseTelephoneNumber.parse("020 7123 4567", "44", "E164"));
        assertParsed("020 7123 4567", ParseTelephoneNumber.parse("020 7123 4567", "GB", "NATIONAL"));
        assertParsed("2071234567", ParseTelephoneNumber.parse("020 7123 4567", "GB", "STRING"));
        // Format names are case sensitive, so "national" fails.
        assertEquals("$Failed", ParseTelephoneNumber.parse("020 7123 4567", "GB", "national").toString());
        // A number that is too short fails even with a valid region.
        assertEquals("$Failed", ParseTelephoneNumber.parse("12", "GB", "STRING").toString());
    }

    @Test
    void mobileNumberType() throws Exception {
        // Calls createAssociationExpr directly on a number that has already been parsed.
        String mobile = ParseTelephoneNumber.createAssociationExpr(
                PhoneNumberUtil.getInstance().parse("07400 123456", "GB"), "STRING").toString();
        // This mobile number gives type 1, where the London number gives 0.
        assertEquals("Association[Rule[\"Prefix\", \"44\"], Rule[\"ISOCode\", \"GB\"], "
                + "Rule[\"Phone\", \"7400123456\"], Rule[\"NumberType\", 1]]", mobile);
    }

    @Test
    void lettersMapToKeypadDigits() {
        // Letters map to keypad digits, so FLOWERS becomes 3569377.
        assertEquals("Association[Rule[\"Prefix\", \"1\"], Rule[\"ISOCode\", \"US\"], "
                + "Rule[\"Phone\", \"+18003569377\"], Rule[\"NumberType\", 3]]",
                ParseTelephoneNumber.parse("1-800-FLOWERS", "US", "E164").toString());
        assertEquals("Association[Rule[\"Prefix\", \"1\"], Rule[\"ISOCode\", \"US\"], "
                + "Rule[\"Phone\", \"8003569377\"], Rule[\"NumberType\", 3]]",
                ParseTelephoneNumber.parse("+1-800-FLOWERS").toString());
    }

    @Test
    void nonGeographicNumberKeepsItsCallingCode() {
        // Calling code 800 maps to no single country, so ISOCode is "001".
        assertEquals("Association[Rule[\"Prefix\", \"800\"], Rule[\"ISOCode\", \"001\"], "
                + "Rule[\"Phone\", \"12345678\"], Rule[\"NumberType\", 3]]",
                ParseTelephoneNumber.parse("+800 1234 5678").toString());
    }
}
