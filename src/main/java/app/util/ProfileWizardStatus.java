/*
 * Fixed profile wizard states, each carrying a stable integer code from 0 to 3.
 */
package app.util;

public enum ProfileWizardStatus
{
	GL_PROFILE_WIZARD_STATUS_NA(0),
	GL_PROFILE_WIZARD_STATUS_NONE(1),
	GL_PROFILE_WIZARD_STATUS_GENDER(2),
	GL_PROFILE_WIZARD_STATUS_CLUBS(3);
	
    // declaring private variable for getting values
    private final int code;
 
    ProfileWizardStatus(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
