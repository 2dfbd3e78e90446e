/*
 * Holds a target object and a CommStatus so that running it later passes both to the given
 * ReplyRunner's handleReply.
 */
package unnamed;

class ReplyRunnable implements Runnable {
    final Object object;
    final CommStatus reply;
    final ReplyRunner handler;

    ReplyRunnable(ReplyRunner handler, Object object, CommStatus reply) {
        this.handler = handler;
        this.object = object;
        this.reply = reply;
    }

    @Override
    public void run() {
        this.handler.handleReply(this.object, this.reply);
    }
}
