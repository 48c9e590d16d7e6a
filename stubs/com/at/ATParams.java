/*
 * Stand-in for the AT Internet analytics hit parameters: collects a page view or a click and
 * hands it to the ATTag stand-in, which only logs it.
 */
package com.at;

import java.util.LinkedHashMap;
import java.util.Map;

public class ATParams {

    public enum clicType {
        action
    }

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setLevel2(String level2) {
        params.put("level2", level2);
    }

    public void setPage(String page) {
        params.put("page", page);
    }

    public void xt_sendTag() {
        ATTag.send(new LinkedHashMap<String, String>(params));
    }

    public void xt_click(String name, String chapter, clicType type) {
        Map<String, String> click = new LinkedHashMap<String, String>(params);
        click.put("click", name);
        click.put("chapter", chapter);
        click.put("type", type.name());
        ATTag.send(click);
    }
}
