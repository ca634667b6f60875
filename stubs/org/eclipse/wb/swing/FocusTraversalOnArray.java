/*
 * Stand-in for WindowBuilder's org.eclipse.wb.swing.FocusTraversalOnArray, which no package registry
 * serves here: a focus traversal policy that goes round the array of components it is given.
 */
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class FocusTraversalOnArray extends FocusTraversalPolicy {
	private final Component[] m_Components;

	public FocusTraversalOnArray(Component[] components) {
		m_Components = components;
	}

	private Component step(Component current, int delta) {
		int n = m_Components.length;
		for (int i = 0; i < n; i++) {
			if (m_Components[i] == current)
				return m_Components[(i + delta + n) % n];
		}
		return m_Components[0];
	}

	public Component getComponentAfter(Container container, Component component) {
		return step(component, 1);
	}

	public Component getComponentBefore(Container container, Component component) {
		return step(component, -1);
	}

	public Component getFirstComponent(Container container) {
		return m_Components[0];
	}

	public Component getLastComponent(Container container) {
		return m_Components[m_Components.length - 1];
	}

	public Component getDefaultComponent(Container container) {
		return getFirstComponent(container);
	}
}
