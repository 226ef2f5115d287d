/*
 * Holds static lookup tables for three fixed subscription SKUs: a local price map, a short-name
 * map and an ordered SKU list, each filled lazily on first lookup. It also has currency helpers.
 * currencyLocaleMap is built once in the static initializer from the available locales, and
 * getCurrencySymbol uses it to show a currency code's symbol in a locale that uses that currency.
 */
package com.obtetro.sandboxdemo.purchaseManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class BeColorIAPUtils {
	private static ArrayList < String > iPlaySkuNameList = new ArrayList < String > ();
	private static HashMap <String, Double> priceMappingForSKU = new HashMap<>();
	private static HashMap <String, String> productNameMappingForSKU = new HashMap<>();


	public static final String SKU_SEVEN = "com.subscription.weekly";
	public static final String SKU_MONTH = "com.subscription.monthly";
	public static final String SKU_YEAR = "com.subscription.yearly";

	/**
	 * Clears the map, then refills it, so calling this again restores the three fixed prices.
	 */
	public static void createPriceMapping(Context context) {
		String monthlySkuPrice = "7.99";
		String yearlySkuPrice = "39.99";
		String weeklySkuPrice = "3.99";

		priceMappingForSKU.clear();
		priceMappingForSKU.put(SKU_SEVEN, Double.valueOf(weeklySkuPrice));
		priceMappingForSKU.put(SKU_MONTH, Double.valueOf(monthlySkuPrice));
		priceMappingForSKU.put(SKU_YEAR, Double.valueOf(yearlySkuPrice));
	}

	public static void createProductMapping(Context context) {
		String monthlySkuTitle = "month";
		String yearlySkuTitle = "year";
		String weeklySkuTitle = "seven";

		productNameMappingForSKU.clear();
		productNameMappingForSKU.put(SKU_SEVEN, weeklySkuTitle);
		productNameMappingForSKU.put(SKU_MONTH, monthlySkuTitle);
		productNameMappingForSKU.put(SKU_YEAR, yearlySkuTitle);
	}


	/**
	 * A null sku returns 0.99, and the map is built on first use. An SKU not in the map makes get
	 * return null, and unboxing that null to double throws NullPointerException.
	 */
	public static double getPriceBySku(Context context, String sku) {
		if (sku == null) return 0.99;
		if (priceMappingForSKU == null || priceMappingForSKU.isEmpty())
			createPriceMapping(context);
		return priceMappingForSKU.get(sku);
	}

	/**
	 * A null sku returns an empty string, and an SKU not in the map returns null.
	 */
	public static String getProductNameBySku(Context context, String sku) {
		if (sku == null) return "";
		if (productNameMappingForSKU == null || productNameMappingForSKU.isEmpty())
			createProductMapping(context);

		return productNameMappingForSKU.get(sku);
	}


	/**
	 * Returns the shared static list itself, filled once in weekly, monthly, yearly order, so a
	 * change made by one caller is seen by all later callers.
	 */
	public static ArrayList < String > loadSubscriptionSKUList() {
		if (iPlaySkuNameList == null) iPlaySkuNameList = new ArrayList< String >();

		if(iPlaySkuNameList.size()>0)
			return iPlaySkuNameList;

		iPlaySkuNameList.add(SKU_SEVEN);
		iPlaySkuNameList.add(SKU_MONTH);
		iPlaySkuNameList.add(SKU_YEAR);
		return iPlaySkuNameList;
	}


	/**
	 * Scales up, rounds half up with Math.round, then scales back; e.g. 3.14159 to 2 places:
	 * marker 100, 314.159 rounds to 314, result 3.14. From 10 places up, the int cast clamps the
	 * marker to Integer.MAX_VALUE.
	 */
	public static double makeRound(double amount, int decimalPlaces) {
		double marker = (int) Math.pow(10, decimalPlaces);
		return Math.round(amount * marker) / marker;
	}


	public static String getCurrencySymbol(String currencyCode) {


		// Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
		// The symbol is computed twice, once for the console line and once for the result.
		Currency currency = Currency.getInstance(currencyCode);
		System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocaleMap.get(currency)));


		return currency.getSymbol(currencyLocaleMap.get(currency));
	}



	/**
	 * Compares by currency code, so each currency has one entry. It is declared before the static
	 * block, so it already exists when the block fills it.
	 */
	public static SortedMap<Currency, Locale> currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
		@Override
		public int compare(Currency c1, Currency c2) {
			return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
		}
	});

	static {
		Locale[] locs = Locale.getAvailableLocales();

		// When several locales share a currency, put replaces the value, so the last such locale
		// in getAvailableLocales order is the one kept.
		for(Locale loc : locs) {
			try {
				// Locales whose country is not a supported ISO 3166 code, such as language-only
				// locales, make getInstance throw and are skipped by the catch.
				Currency cu=Currency.getInstance( loc );
				currencyLocaleMap.put(cu, loc);
			} catch(Exception exc) {
				// Locale has no supported currency
			}
		}
	}

}
