/*
 * Stores a callback together with a last and a current index, both starting at -1.
 */
package app.util;

public class SelectionState
{
	public interface Callback
	{
		
	}
	
	private int lastIndex;
	private int currentIndex;
	private Callback listener;
	
	public SelectionState(Callback listener)
	{
		this.listener = listener;
		
		lastIndex = -1;
		currentIndex = -1;
		
	}
	
}
