/*
 * Runnable that, when run, passes the owner, name and arguments captured at construction to the
 * static BridgeLibrary.sendResult.
 */
package app.bridge;

class BridgeTask implements Runnable {

  public final String name;
  public final Object[] args;
  public final BridgeLibrary owner;

  public BridgeTask(BridgeLibrary owner, String name, Object[] args) {

    this.owner = owner;
    this.name = name;
    this.args = args;
  }

  @Override
  public void run() {
    BridgeLibrary.sendResult(owner, name, args);
  }

}
