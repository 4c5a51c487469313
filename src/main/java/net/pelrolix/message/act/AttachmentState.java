/*
 * Three upload states, each carrying the fixed code returned by getNum: 100, 200 or 300.
 */
package net.pelrolix.message.act;

public enum AttachmentState {
    Uploading(100), Fail(200), Success(300);

    private final int num;

    AttachmentState(int num) {
        this.num = num;
    }

    public int getNum() {
        return this.num;
    }
}
