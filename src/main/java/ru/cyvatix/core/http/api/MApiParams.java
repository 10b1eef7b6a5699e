/*
 * ApiParams variant whose process() transforms values with StringUtils.convert.
 */
package ru.cyvatix.core.http.api;

import ru.cyvatix.core.StringUtils;

public class MApiParams extends ApiParams {

    protected String process(String value) {
        return StringUtils.convert(value);
    }

}
