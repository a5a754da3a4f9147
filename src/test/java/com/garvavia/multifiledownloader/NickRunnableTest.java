package com.garvavia.multifiledownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NickRunnableTest {

    @Test
    public void threadIsNamedWhileRunningAndRestoredEvenWhenExecuteThrows() {
        final String[] seen = new String[1];
        String before = Thread.currentThread().getName();
        NickRunnable task = new NickRunnable("down-%d", 7) {
            @Override
            protected void execute() {
                seen[0] = Thread.currentThread().getName();
                throw new IllegalStateException("boom");
            }
        };
        try {
            task.run();
            fail("execute's exception must pass through");
        } catch (IllegalStateException expected) {
            // the old name must be back
        }
        assertEquals("down-7 --- " + before, seen[0]);
        assertEquals(before, Thread.currentThread().getName());
    }
}
