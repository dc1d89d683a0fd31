// Stand-in for an outside library type, written from this project's calls (see README).
package one.engine.nx.nodes.v01;

import nx.auth.v01.Token;

import one.core.nodes.OneToken;

/**
 * A token's data: what it grants, its identification and its secret (may be null).
 */
public class OneTokenData implements OneToken, Token
{

	private final Authorization grantedAuthorization;

	private final String identification;

	private final String secret;

	public static OneTokenData fromAttributes(final Object dsl, final Authorization grantedAuthorization,
	        final String identification, final String secret)
	{
		return new OneTokenData(grantedAuthorization, identification, secret);
	}

	@Override
	public Authorization getGrantedAuthorization()
	{
		return grantedAuthorization;
	}

	@Override
	public String getIdentification()
	{
		return identification;
	}

	@Override
	public String getSecret()
	{
		return secret;
	}

	public OneTokenData(final Authorization grantedAuthorization, final String identification, final String secret)
	{
		this.grantedAuthorization = grantedAuthorization;
		this.identification = identification;
		this.secret = secret;
	}
}
