/*
 * Plain mutable holder for one link entry. Its constructors fill all fields, leave category and
 * extra null, or copy another item, and a nested comparator orders items by serial.
 */
package com.david.news.my_links;

import java.util.Comparator;

public class LinkItem
{
    public static final String TAG = LinkItem.class.getSimpleName();

    public String text;
    public String link;
    public int serial;
    public String category;
    public String extra;

    public LinkItem(String text, String link, String category, int serial, String extra)
    {
        this.text = text;
        this.link = link;
        this.serial = serial;
        this.category = category;
        this.extra = extra;
    }

    public LinkItem(String text, String link, int serial)
    {
        this.text = text;
        this.link = link;
        this.serial = serial;
        this.category = null;
        this.extra = null;
    }

    /**
     * Copies field by field, so both items share the same String references; a null argument
     * throws NullPointerException.
     */
    public LinkItem(LinkItem linkItem)
    {
        this.text = linkItem.text;
        this.link = linkItem.link;
        this.serial = linkItem.serial;
        this.category = linkItem.category;
        this.extra = linkItem.extra;
    }

    public static class ComparatorBySerial implements Comparator<LinkItem>
    {
        @Override
        public int compare(LinkItem lhs, LinkItem rhs)
        {
            // Compares rather than subtracts, so extreme serials cannot overflow. For serials 3
            // and 1 it returns 1, so an ascending sort puts serial 1 first.
            return (lhs.serial > rhs.serial ? 1 : (lhs.serial < rhs.serial ? -1 : 0));
        }
    }


    @Override
    public String toString()
    {
        return "LinkItem{" +
                "text='" + text + '\'' +
                ", link='" + link + '\'' +
                ", serial=" + serial +
                '}';
    }
}
