/*
 * A PlayerAction carrying profile details: a username, location and hometown as FBPage objects,
 * and lists of devices, education and work entries. No field is initialized, so each getter
 * returns null until the field is set, and the lists are handed out as the stored references, so
 * changing a returned list changes this object.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.PlayerAction;

public class ProfileDataResponse extends PlayerAction {
  public String username;
  public FBPage location;
  public FBPage hometown;
  public ArrayList<Device> devices;
  public ArrayList<Education> educationHistory;
  public ArrayList<Work> workExperience;
  

  public ArrayList<Education> getEducationHistory(){
	  return educationHistory;
  }
  
  public ArrayList<Work> getWorkExperience(){
	  return workExperience;
  }
  
  public ArrayList<Device> getDevices(){
	  return devices;
  }
  
  public FBPage getHometown(){
	  return hometown;
  }
  
  public FBPage getLocation(){
	  return location;
  }

  public String getUsername(){
	  return username;
  }

  
}
