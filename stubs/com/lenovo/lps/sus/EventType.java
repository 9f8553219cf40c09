// Stand-in for the maker's update SDK (SUS): the events it reports to its listener.
package com.lenovo.lps.sus;

public enum EventType {
    SUS_QUERY_RESP, SUS_DOWNLOADCOMPLETE
}
