// Stand-in for the feedback SDK's bug type: the kind of problem a caller files feedback under.
package com.lenovo.feedback.feedback;

import java.io.Serializable;

public class BugType implements Serializable {
    public String code;
    public String name;
    public String type;
}
