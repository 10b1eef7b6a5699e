/*
 * Pairs a lower and an upper bound kept as strings; nothing here parses them or checks that min
 * does not exceed max.
 */
package ru.cyvatix.core.legacy.search.object;

@Deprecated
public class MinMaxData {
    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
