// Stand-in for the shinsan.shingl game library, which is not available: the tick loop.
package shinsan.shingl;

public class SimpleTask {
    /** Once true, the loop stops and closes the window. */
    public static volatile boolean EXIT_FLAG = false;

    /** Runs the task every periodMs on its own thread and shows the frame's back buffer after each run. */
    public static void start(int periodMs, Runnable task, SimpleGameFrame frame) {
        new Thread(() -> {
            long next = System.currentTimeMillis();
            while (!EXIT_FLAG) {
                task.run();
                frame.flip();
                next += periodMs;
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            frame.close();
        }, "SimpleTask").start();
    }
}
