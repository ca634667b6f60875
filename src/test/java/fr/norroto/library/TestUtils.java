package fr.norroto.library;

import java.awt.Component;
import java.awt.Container;
import java.util.function.BooleanSupplier;

public class TestUtils {

	/** First component of the given class below root, depth first. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits up to timeoutMs for the condition. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
}
