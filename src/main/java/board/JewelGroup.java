/*
 * An ArrayList of Cell positions forming one group, with a public weight and an active flag.
 * containsCell tests membership through Cell.sameAs instead of list equality.
 */
package board;

import java.util.ArrayList;

public class JewelGroup extends ArrayList<Cell>{
	public double weight = 0;
	private boolean active = true; 
	public boolean isActive(){return active;}
	public JewelGroup(){}
	public boolean containsCell(Cell c){
		for(Cell g : this)
			if(g.sameAs(c))
				return true;
		return false;
	}
	public void deactivate(boolean m){
		active = false;
	}
	public String toString(){
		String s = new String("Matches: ");
		for(int ig = 0; ig < this.size(); ig++)
				s += new String("("+ get(ig).row +", " + get(ig).col + ")"); 
		return s;
	}
}
