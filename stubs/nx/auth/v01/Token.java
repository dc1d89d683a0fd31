// Stand-in for an outside library type, written from this project's calls (see README).
package nx.auth.v01;

/**
 * A token: a secret that grants an authorization, known by its identification.
 */
public interface Token
{

	public String getIdentification();

	public String getSecret();

	public Authorization getGrantedAuthorization();

	/**
	 * The access levels a token can grant.
	 */
	public enum Authorization
	{
		READONLY, WRITEONLY, READWRITE
	}
}
