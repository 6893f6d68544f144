/*
 * Named node whose entries are KeyedValue pairs in insertion order. A property keeps its own key,
 * while a child is stored under "NODE." followed by its name.
 */
package net.dortevo.xctool;

import java.util.ArrayList;

public final class TreeNode {
	
	public final String name;
	public final ArrayList entries;
	
	public TreeNode(String name)
	{
		this.name = name;
		this.entries = new ArrayList();
	}
	public final void addProperty(StringKey name, ValueHolder value)
	{
		entries.add(new KeyedValue(name, value));
	}
	public final void addChild(TreeNode node)
	{
		entries.add(new KeyedValue(new StringKey("NODE.".concat(node.name)), node));
	}
}
