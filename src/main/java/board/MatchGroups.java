package board;

import java.util.ArrayList;

/**
 * The groups found by one match search; contains tells whether any group holds the cell.
 */
public class MatchGroups extends ArrayList<JewelGroup>{
	/**
	 * This is an overload: a call typed as Object still goes to ArrayList.contains.
	 */
	public boolean contains(Cell c){
		for(JewelGroup g : this)
			if(g.containsCell(c))
				return true;
		return false;
	}
}
