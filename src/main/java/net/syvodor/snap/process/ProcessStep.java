package net.syvodor.snap.process;

import java.io.IOException;

/**
 * Single step of processing a target T.
 *
 * @param <T> Target, which this Process Step is able to process
 */
public interface ProcessStep<T> {
    /**
     * Steps change the target in place and return nothing. I/O failures propagate to the caller.
     */
    void process(T target) throws IOException;
}
