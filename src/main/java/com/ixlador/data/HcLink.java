package com.ixlador.data;

/**
 * One entry of the Links tab: a name and URL from the link string arrays, and its type (2 marks an
 * application link).
 */
public class HcLink {
    public String name;
    public String url;
    public int type;

    public HcLink(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }
}
