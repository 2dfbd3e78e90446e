/*
 * Holds a target object and a CommReply so that running it later passes both to the given
 * ReplyRunner's handleReply.
 */
package unnamed;

class ReplyRunnable implements Runnable {
    final Object object;
    final CommReply reply;
    final ReplyRunner handler;

    ReplyRunnable(ReplyRunner handler, Object object, CommReply reply) {
        this.handler = handler;
        this.object = object;
        this.reply = reply;
    }

    @Override
    public void run() {
        this.handler.handleReply(this.object, this.reply);
    }
}
