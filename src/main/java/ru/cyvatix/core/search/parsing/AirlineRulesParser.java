/*
 * Fills the numeric baggage fields of an AirlineRules from its text baggage and handbag values.
 * The text "false" marks that kind as not included; any other text goes to parseBagsLimit for a kg
 * limit and a piece limit.
 */
package ru.cyvatix.core.search.parsing;

import android.util.Pair;

import ru.cyvatix.core.search.object.AirlineRules;

public class AirlineRulesParser {
    public static final String FALSE = "false";
    public static final String SPLIT_TAG = "PC";

    public static AirlineRules parseBaggageData(AirlineRules airlineRules) {
        if (FALSE.equals(airlineRules.getBaggage())) {
            airlineRules.setBaggageIncluded(false);
        } else {
            Pair<Integer, Integer> data = AirlineRulesParser.parseBagsLimit(airlineRules.getBaggage());
            if (data.first != null) airlineRules.setMaxBagsKg(data.first);
            if (data.second != null) airlineRules.setMaxBags(data.second);
        }

        if (FALSE.equals(airlineRules.getHandbags())) {
            airlineRules.setHandbagsIncluded(false);
        } else {
            Pair<Integer, Integer> data = AirlineRulesParser.parseBagsLimit(airlineRules.getHandbags());
            if (data.first != null) airlineRules.setMaxHandbagsKg(data.first);
            if (data.second != null)  airlineRules.setMaxHandbags(data.second);
        }

        return airlineRules;
    }

    /**
     * A plain positive integer is a kg limit, so "20" gives 20 kg and 0 pieces; otherwise the text
     * is split on "PC", so "2PC23" gives 2 pieces and 23 kg and "1PC" gives 1 piece and 0 kg. Null
     * gives 0 for both.
     */
    private static Pair<Integer, Integer> parseBagsLimit(String data) {
        Integer limitPieces = 0;
        Integer limitKg = 0;
        if (data != null) {
            if (isPositiveNumber(data)) {
                limitKg = Integer.parseInt(data);
            } else {
                String[] values = data.split(SPLIT_TAG);
                if (values.length > 0 && isPositiveNumber(values[0])) {
                    limitPieces = Integer.parseInt(values[0]);
                }
                if (values.length > 1 && isPositiveNumber(values[1])) {
                    limitKg = Integer.parseInt(values[1]);
                }
            }
        }

        // first holds kg and second holds pieces, the order parseBaggageData reads them in.
        return new Pair<>(limitKg, limitPieces);
    }

    /**
     * Zero, negative and non-numeric text all count as no number, so "0" leaves the limit at 0.
     */
    private static boolean isPositiveNumber(String baggageData) {
        boolean isPositiveNumber = false;

        try {
            isPositiveNumber = Integer.parseInt(baggageData) > 0;
        } catch (NumberFormatException ignored) {
        }

        return isPositiveNumber;
    }
}
