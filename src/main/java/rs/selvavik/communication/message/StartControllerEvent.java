package rs.selvavik.communication.message;

/**
 * Event that signals that a controller with the given name should be started.
 *
 */
public class StartControllerEvent extends ServerEvent {
	
	public String controllerName;

	public StartControllerEvent(){
		
	}
	
	/**
	 * The two-argument form sets controllerName first, then firstPlaying.
	 */
	public StartControllerEvent(String controllerName, boolean firstPlaying){
		this(controllerName);
		this.firstPlaying = firstPlaying;
	}
	
	public StartControllerEvent(String controllerName){
		super();
		this.controllerName = controllerName;
	}
	
	public String getControllerName() {
		return controllerName;
	}
	
	/**
	 * Boxed Boolean: null unless the two-argument constructor is used.
	 */
	public Boolean firstPlaying;
}
