package obvatia.scan;

import java.util.function.Consumer;

/**
 * What a screen does with each ID code its scan field passes on (called on the Swing thread).
 */
@FunctionalInterface
public interface ScanConsumer extends Consumer<ScanEvent>
{
}
