package com.cyvofen.ui.thumbnail;

/**
 * Base class for available images information. May be extended, according to the user needs
 */
public class BaseImageInfo {

	private int id;

	private boolean selected = false;

	public BaseImageInfo() {

	}

	public BaseImageInfo( int id ) {
		this.id = id;
	}	

	public int getId() {
		return id;
	}

	/**
	 * Toggles rather than sets, so two calls return to unselected; returns the new state.
	 */
	public boolean select() {
		selected = ! selected;
		return selected;
	}	

	public boolean isSelected() {
		return selected;
	}
	
	// Hash and equality are based on the id only
    @Override
    public int hashCode() {
        return id + 31;
    }
	
	@Override
	public boolean equals(Object obj) {
	if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a BaseImageInfo with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		BaseImageInfo other = (BaseImageInfo) obj;
		if (id != other.id)
			return false;
		return true;
	}		    
}
