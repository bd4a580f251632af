/*
 * Parses a telephone number string with libphonenumber and turns it into an expression: either an
 * Association of Prefix, ISOCode, Phone and NumberType rules, or the symbol $Failed. The three
 * parse overloads follow the same path. Letters are first mapped to keypad digits. A region is
 * then resolved from a calling code or an ISO code, the number is parsed and checked for validity,
 * and createAssociationExpr builds the result in the requested format. A parse exception, an
 * invalid number or an unrecognised format name yields FAILED instead of an exception.
 */
package com.fenvetra.interpreter;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.fenvetra.jlink.Expr;

public class ParseTelephoneNumber {
    /**
     * Returned from every failure path so callers test one symbol, not null or exceptions.
     */
    public static final Expr FAILED = new Expr(Expr.SYMBOL, "$Failed");
    
    public static final Expr RULE = new Expr(Expr.SYMBOL, "Rule");
    public static final Expr ASSOCIATION = new Expr(Expr.SYMBOL, "Association");
    
    /**
     * Builds Rule[lhs, rhs]; each key/value pair of the resulting association is made this way.
     */
    public static Expr newRule(Expr lhs, Expr rhs) {
        return new Expr(RULE, new Expr[]{lhs, rhs});
    }
    
    private ParseTelephoneNumber(){}
    
    public static Expr parse(String number, String isoArg, String format) {
        PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
        
        Phonenumber.PhoneNumber phn = null;
        
        String normalizedNumber = null;
        String isoCode = null;
        
        // contains letters
        if(phnUtil.isAlphaNumber(number)){
            // Letters are mapped to their keypad digits.
            normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
        } else {
            normalizedNumber = number;
        }
        
        // check if ISO or international code is given
        if(isoArg.matches("\\+?\\d{1,3}")){
            // get ISO code for international code
            isoCode = phnUtil.getRegionCodeForCountryCode(Integer.parseInt(isoArg));
        } else {
            // Arguments that are not one to three digits, such as "GB", are passed to the parser
            // unchanged as the region code.
            isoCode = isoArg;
        }
        
        try {
            // The region only serves as the default for numbers written without a leading '+'.
            phn = phnUtil.parse(normalizedNumber, isoCode);
        } catch (NumberParseException e) {
            return FAILED;
        }
        
        // A number is also accepted when it is valid for the region the library derives from the
        // number itself.
        if(phnUtil.isValidNumber(phn) || phnUtil.isValidNumberForRegion(phn, phnUtil.getRegionCodeForNumber(phn))){
            return createAssociationExpr(phn, format);
        }
        return FAILED;
    }
    
    /**
     * The second argument is interpreted by shape. One to three digits with an optional '+' is a
     * calling code, exactly two characters is an ISO region, and anything else is a format name.
     * For example, "E164" leaves the region null, so the number must then carry its own '+' prefix
     * to parse.
     */
    public static Expr parse(String number, String isoOrFormat) {
        PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
        
        Phonenumber.PhoneNumber phn = null;
        
        String normalizedNumber = null;
        String isoCode = null;
        String format = "STRING";
        
        // contains letters
        if(phnUtil.isAlphaNumber(number)){
            normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
        } else {
            normalizedNumber = number;
        }
        
        // check if a ISO or international code is given
        if(isoOrFormat.matches("\\+?\\d{1,3}")){
            // get ISO code for international code
            isoCode = phnUtil.getRegionCodeForCountryCode(Integer.parseInt(isoOrFormat));
        } else if (isoOrFormat.length() == 2){
            isoCode = isoOrFormat;
        } else {
            format = isoOrFormat;
        }
        
        try {
            phn = phnUtil.parse(normalizedNumber, isoCode);
        } catch (NumberParseException e) {
            return FAILED;
        }
        
        if(phnUtil.isValidNumber(phn) || phnUtil.isValidNumberForRegion(phn, phnUtil.getRegionCodeForNumber(phn))){
            return createAssociationExpr(phn, format);
        }
        return FAILED;
    }
    
    public static Expr parse(String number) {
        PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
        
        Phonenumber.PhoneNumber phn = null;
        
        String normalizedNumber = null;
        
        // contains letters
        if(phnUtil.isAlphaNumber(number)){
            normalizedNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number);
        } else {
            normalizedNumber = number;
        }
        
        try {
            // With a null region, a number without an international '+' prefix fails to parse and
            // yields FAILED.
            phn = phnUtil.parse(normalizedNumber, null);
        } catch (NumberParseException e) {
            return FAILED;
        }
        
        // Unlike the other overloads, only the general validity check is applied here.
        if(phnUtil.isValidNumber(phn)){
            return createAssociationExpr(phn, "STRING");
        }
        return FAILED;
    }
    
    /**
     * Builds the result for an already parsed number; an unknown format name returns FAILED even
     * though parsing succeeded.
     */
    public static Expr createAssociationExpr(Phonenumber.PhoneNumber phn, String format){
        PhoneNumberUtil phnUtil = PhoneNumberUtil.getInstance();
        
        String regionCode = phnUtil.getRegionCodeForNumber(phn);
        String callingCode = Integer.toString(phn.getCountryCode());
        String number = phnUtil.getNationalSignificantNumber(phn);
        
        Expr phoneExpr = null;
        
        Expr prefixExpr = newRule(new Expr("Prefix"), new Expr(callingCode));
        Expr isoExpr = newRule(new Expr("ISOCode"), new Expr(regionCode));
        // The number type is sent as the enum ordinal, so receivers depend on libphonenumber's
        // declaration order.
        Expr numberTypeExpr = newRule(new Expr("NumberType"), new Expr(phnUtil.getNumberType(phn).ordinal()));
        
        if ("INTERNATIONAL".equals(format)){
            phoneExpr = newRule(new Expr("Phone"), new Expr(phnUtil.format(phn, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)));
        } else if ("E164".equals(format)){
            phoneExpr = newRule(new Expr("Phone"), new Expr(phnUtil.format(phn, PhoneNumberUtil.PhoneNumberFormat.E164)));
        } else if ("NATIONAL".equals(format)){
            phoneExpr = newRule(new Expr("Phone"), new Expr(phnUtil.format(phn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)));
        } else if ("STRING".equals(format)){
            // STRING yields the bare national significant number, with no calling code or
            // punctuation.
            phoneExpr = newRule(new Expr("Phone"), new Expr(number));
        } else {
            return FAILED;
        }
        
        // The rules are emitted in the order Prefix, ISOCode, Phone, NumberType.
        return new Expr(ASSOCIATION, new Expr[]{prefixExpr, isoExpr, phoneExpr, numberTypeExpr});
    }
}
