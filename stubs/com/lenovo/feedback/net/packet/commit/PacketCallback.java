// Stand-in for the feedback SDK's send answer (a null result when the server could not be reached).
package com.lenovo.feedback.net.packet.commit;

import com.lenovo.feedback.net.packet.CommitResult;

public interface PacketCallback {
    void onCommitted(CommitResult result);

    /** True once the answer was taken: a later answer is not handed on. */
    boolean isCommitted();
}
