// Stand-in for the maker's cloud SDK: one picture of a photo album; the app reads none of its fields.
package com.lenovo.leos.cloud.lcp.sync.modules.photo.domain;

import java.io.Serializable;

public class MediaItem implements Serializable {
}
