package ru.cyvatix.core.search.object;

/**
 * The credit partner block of a search result, kept as it came; the SDK reads none of its fields.
 */
public class CreditPartner {
}
