/*
 * Decides whether a token grants a requested authorization on a node, and answers asynchronously
 * through an AuthCallback with authorized, unauthorized or failure. authorizeNode accepts the
 * master secret at once, then consults the shared AuthorizationCache, and otherwise runs
 * performAuthorization, caching each success. performAuthorization loads the node with the master
 * secret; checkTokens then reads the token nodes stored under it via getRequiredTokens and matches
 * the caller's token against them. When a node has no tokens or none match,
 * checkIfParentAuthorized runs performAuthorization on the first parent URI, so the check walks up
 * the path one parent per step.
 */
package nx.server.auth.internal;

import com.appjangle.api.Client;
import com.appjangle.api.Link;
import com.appjangle.api.LinkList;
import com.appjangle.api.LinkListQuery;
import com.appjangle.api.Node;
import com.ononedb.nextweb.OnedbNextwebEngine;
import com.ononedb.nextweb.nodes.OnedbToken;

import delight.async.Operation;
import delight.async.callbacks.ValueCallback;
import delight.concurrency.Concurrent;
import delight.functional.Closure;
import delight.strings.UriUtils;

import io.nextweb.promise.exceptions.ExceptionListener;
import io.nextweb.promise.exceptions.ExceptionResult;
import io.nextweb.promise.exceptions.UnauthorizedListener;
import io.nextweb.promise.exceptions.UnauthorizedResult;
import io.nextweb.promise.exceptions.UndefinedListener;
import io.nextweb.promise.exceptions.UndefinedResult;

import java.util.ArrayList;
import java.util.List;

import nx.auth.v01.Token;
import nx.auth.v01.Token.Authorization;
import nx.core.Addressable;
import nx.core.Nx;
import nx.remote.messages.auth.RemoteInvalidAuthorizationCause;
import nx.remote.messages.auth.v01.NoMatchingTokenFound;
import nx.remote.messages.auth.v01.TokenHasInsufficientAuthorization;
import nx.remote.utils.NxRemoteUtils;
import nx.server.auth.AuthorizationPolicy.AuthCallback;
import nx.server.auth.NodeAuthorizer;

import one.core.nodes.OneToken;
import one.engine.nx.nodes.v01.OneTokenData;

public final class TokenNodeAuthorizer implements NodeAuthorizer
{
	
	private static final boolean ENABLE_LOG = false;

	/**
	 * Holds successful authorizations for this instance. Only authorizeNode reads and fills it, so
	 * parent checks started directly through checkIfParentAuthorized neither use nor update it.
	 */
	AuthorizationCache cache = new AuthorizationCache();
	
	/**
	 * Compared with incoming tokens, and also used as the credential for every link this class
	 * opens, so node and token lookups are made with it rather than with the caller's token.
	 */
	private final String masterSecret;
	
	/**
	 * The token must be non-null because equals is called on it. A master-secret token authorizes
	 * the node itself with no lookup and no cache entry.
	 */
	@Override
	public final void authorizeNode(final Addressable node, final String token,
            final Authorization requestedAuthorization, final Client client,
            final AuthCallback callback)
    {
		if (ENABLE_LOG) System.out.println("AUTHORIZING NODE [" + node + "]");
		
		if (token.equals(masterSecret)) {

			if (ENABLE_LOG) System.out.println("TOKEN EQUALS MASTER SECRET NODE -> AUTHORIZED");
			
			callback.onAuthorized(node);
			return;
		}
		
		// A true result ends the call below with no lookup. A false result falls through to a full
		// authorization whose success is then cached.
		final boolean isUsingCachedValue = cache.triggerCallbackBasedOnCacheIfPossible(node, token, requestedAuthorization, callback);
		if (ENABLE_LOG) System.out.println("  is using cached value: [" + isUsingCachedValue + "]");
		
		if (ENABLE_LOG) System.out.println("NODE has not been pre-authorized: START AUTHORIZATION");
		
		if (isUsingCachedValue) {
			return;
		}
		
		// The final true makes a node that is not defined count as authorized. Parent checks pass
		// false instead.
		performAuthorization(node, token, requestedAuthorization, client, new AuthCallback()
		{
			
			@Override
			public void onUnauthorized(RemoteInvalidAuthorizationCause cause)
			{
				callback.onUnauthorized(cause);
			}
			
			@Override
			public void onFailure(Throwable t)
			{
				callback.onFailure(t);
			}
			
			@Override
			public void onAuthorized(Addressable nodeForWhichAuthorizationWasValid)
			{
				// Success may come from an ancestor, so the entry is stored under the node that
				// the authorization path reported, falling back to the requested node when that is
				// null. Example: a token on /a that authorizes /a/b is cached as valid for /a.
				if (nodeForWhichAuthorizationWasValid != null) {
					cache.cacheSuccessfulAuthorization(nodeForWhichAuthorizationWasValid, token,
				        requestedAuthorization);
				} else {
					cache.cacheSuccessfulAuthorization(node, token,
					        requestedAuthorization);
				}
				
				callback.onAuthorized(nodeForWhichAuthorizationWasValid);	
			}
		}, true);
    }
	
	/**
	 * Registers a listener for each lookup outcome before get is issued, and only a resolved node
	 * goes on to checkTokens. acceptUndefinedAsAuthorized decides what an undefined node means:
	 * authorized for the requested node, or NoMatchingTokenFound with an empty accepted list when
	 * a parent is being checked.
	 */
	public void performAuthorization(final Addressable node, final String token, final Authorization requestedAuthorization, final Client client,
			final AuthCallback callback, 
			final boolean acceptUndefinedAsAuthorized
	)
	{
		if (ENABLE_LOG) System.out.println("PERFORM authorization for node [" + node + "]");
		
		final Link link = client.link(node.getURI(), masterSecret);
		
		link.catchUndefined(new UndefinedListener()
		{
			
			@Override
			public void onUndefined(UndefinedResult r)
			{
				if (ENABLE_LOG) System.out.println("UNDEFINED -> AUTHORIZATION SUCCESSFUL");
				if (acceptUndefinedAsAuthorized) {
					callback.onAuthorized(node);	
				} else {
					
					if (ENABLE_LOG) System.out.println("NO MATCHING TOKENS FOUND: NOT AUTHORIZED");
					
		    		callback.onUnauthorized(new NoMatchingTokenFound(new ArrayList<String>(0)));
				}
				
			}
		});
		
		// The link is opened with the master secret, so an unauthorized result here says nothing
		// about the caller's token and is passed on as a failure.
		link.catchUnauthorized(new UnauthorizedListener()
		{
			
			@Override
			public void onUnauthorized(UnauthorizedResult r)
			{
				callback.onFailure(new Exception("No Invalid authorization should be reported. Message: [" + r.getMessage() + "]"));
			}
		});
		
		link.catchExceptions(new ExceptionListener()
		{
			
			@Override
			public void onFailure(ExceptionResult r)
			{
				// The original exception is kept as the cause of the wrapping exception.
				callback.onFailure(new Exception("Node could not be retrieved for authorization ["+node+"]. Exception: [" + r.exception().getMessage()+ "]", r.exception()));
			}
		});

		link.get(new Closure<Node>()
		{
			
			@Override
			public void apply(final Node resolvedNode)
			{
				
				if (ENABLE_LOG) System.out.println("AUTHORIZATION SUBJECT HAS BEEN RETRIEVED: PROCEED WITH LOADING TOKENS");
				
				// Success callbacks further down report this reference built from the requested
				// node, not resolvedNode.
				checkTokens(token, requestedAuthorization, client, callback, Nx.reference(node));
			}

		});
		
		client.commit();
	}
    
    /**
     * Decides for one node using only the tokens stored under it. With no tokens, the decision
     * goes to the parent, or to the master secret for a node without parents. With tokens, the
     * caller's token goes through InternalAuthUtils.matchesToken, and either kind of mismatch is
     * retried on the parent.
     */
    public void checkTokens(final String token, final Authorization requestedAuthorization, final Client client, final AuthCallback callback,
    		final Addressable node
    )
    {
		if (ENABLE_LOG) System.out.println("CHECK TOKENS for node [" + node + "]");
		if (ENABLE_LOG) System.out.println("  requested authorization: [" + requestedAuthorization + "]");

    	getRequiredTokens(node, client, new WhenRequiredTokensRetrieved()
		{
			
			@Override
			public void thenDo(List<Token> required)
			{
				if (required.size() == 0) {
					
					if (ENABLE_LOG) System.out.println("  NO REQUIRED TOKENS FOUND (no matched and no parents)");
					
					if (!hasParentNodes(node)) {
						if (ENABLE_LOG) System.out.println("  NO PARENT NODES FOUND");
						// Reached for a node with no tokens and no parents: only the master secret
						// passes, and the refusal names "master-secret" as the one accepted
						// identification.
						if (token.equals(masterSecret)) {
							if (ENABLE_LOG) System.out.println("  MASTER SECRET FOUND: AUTHORIZATION SUCCESSFUL");
							callback.onAuthorized(node);
						} else {
							if (ENABLE_LOG) System.out.println("  MASTER SECRET NOT FOUND: FAILED AUTHORIZATION - No Matching Token Found");
							ArrayList<String> acceptedRights = new ArrayList<String>(1);
							acceptedRights.add("master-secret");
							callback.onUnauthorized(new NoMatchingTokenFound(acceptedRights));
						}
					} else {
						
						if (ENABLE_LOG) System.out.println("  PARENT NODES FOUND: CHECK IF PARENT NODES ARE AUTHORIZED.");
						
						checkIfParentAuthorized(node, token, requestedAuthorization, client, callback);
					}
				} else {

					if (ENABLE_LOG) System.out.println("  REQUIRED TOKENS FOUND: CHECK IF THEY MATCH " + required.size() );
					
					// Identifications of all tokens found, reported when none matches. The list
					// may grow below with the parent's identifications.
					final ArrayList<String> accepted = new ArrayList<String>(required.size());
					for (Token t : required) {
						
						accepted.add(t.getIdentification());
					}
					
					InternalAuthUtils.matchesToken(token, required, requestedAuthorization, new NxRemoteUtils.MatchCallback()
					{						
						@Override
						public void onMatchingTokenFound()
						{

							if (ENABLE_LOG) System.out.println("  MATCHING TOKEN FOUND: AUTHORIZATION SUCCESSFUL");
							
							callback.onAuthorized(node);	
						}
						
						@Override
						public void onNoMatchingTokenFound()
						{
							if (ENABLE_LOG) System.out.println("  NO MATCHING TOKEN FOUND (but optional ones are required)");
							
							failedAuthorization(new NoMatchingTokenFound(accepted));
						}

						@Override
						public void onTokenWithWrongAuthorizationFound(Authorization foundAuthorization)
						{
							final RemoteInvalidAuthorizationCause cause  = new TokenHasInsufficientAuthorization(requestedAuthorization, foundAuthorization);
							
							if (ENABLE_LOG) System.out.println("  FAILED AUTHORIZATION: " + cause.serialize());
							
							failedAuthorization(cause);
						}
						
						private void failedAuthorization(final RemoteInvalidAuthorizationCause cause) {
							// When a parent exists, the local cause is dropped and the parent's
							// result decides. Only a node without parents reports the local cause.
							if (!hasParentNodes(node)) {
								if (ENABLE_LOG) System.out.println("  NO PARENT NODES FOUND");
								
								callback.onUnauthorized(cause);	
							} else {
								
								if (ENABLE_LOG) System.out.println("  PARENT NODES FOUND: check if authorized");
								
								checkIfParentAuthorized(node, token, requestedAuthorization, client, new AuthCallback()
								{
									
									@Override
									public void onAuthorized(Addressable nodeForWhichAuthorizationWasValid)
									{
										callback.onAuthorized(nodeForWhichAuthorizationWasValid);
									}
									
									@Override
									public void onUnauthorized(
											RemoteInvalidAuthorizationCause cause)
									{
										// Merging keeps every identification that would have been
										// accepted along the path. Example: this node accepts
										// ["t1"] and its parent refuses listing ["p1"], so the
										// caller sees NoMatchingTokenFound with ["t1", "p1"].
										if (cause instanceof NoMatchingTokenFound) {
											final NoMatchingTokenFound otherCause = (NoMatchingTokenFound) cause;
										
											// use common accepted auth
											accepted.addAll(otherCause.identificationOfAcceptedAuthorizations);
											
											callback.onUnauthorized(new NoMatchingTokenFound(accepted));
										} else {
											
											if (ENABLE_LOG) System.out.println("  FAILED AUTHORIZATION parent: " + cause.serialize());
											
											callback.onUnauthorized(cause);
										}
									}
									
									@Override
									public void onFailure(Throwable t)
									{
										callback.onFailure(t);
									}
								});
							}

						}
					});
					
				}
			}

			
			@Override
			public void onFailure(Throwable t)
			{
				callback.onFailure(t);
			}
		});	
    	
    }
    
    
    /**
     * The precondition is checked only by the assertion. With assertions off and an empty parent
     * list, the node is reported as authorized.
     */
    public final void checkIfParentAuthorized(final Addressable node, final String token, final Authorization requestedAuthorization, 
    		Client client, final AuthCallback callback)
	{
		assert hasParentNodes(node);
		
		// authorize parent
		final List<String> parents = UriUtils.getParentNodes(node
				.getURI()
		);

		if (parents.size() == 0) {
			// no parents
			callback.onAuthorized(node);
		} else {

			// check if access is given by parent
			checkIfParentAuthorized(node, token, requestedAuthorization, client, callback, parents);
		}
	}

	/**
	 * Only parents.get(0) is checked here. Further ancestors are reached because
	 * performAuthorization on that parent runs checkTokens, which calls back into this path for
	 * the parent's own parents. Passing false makes an undefined parent a refusal, not a grant.
	 */
	public final void checkIfParentAuthorized(final Addressable node, final String token, final Authorization requestedAuthorization, 
			final Client client, final AuthCallback callback,
			final List<String> parents)
	{
		final String directParent = parents.get(0);

		final Addressable parentNode = Nx
				.reference(directParent);
		
		performAuthorization(parentNode, token, requestedAuthorization, client,  
				new AuthCallback()
				{
					
					@Override
					public void onUnauthorized(final RemoteInvalidAuthorizationCause cause)
					{
						// parentNode was checked -> deny access
						callback.onUnauthorized(cause);	
					}
					
					@Override
					public void onFailure(final Throwable t)
					{
						callback.onFailure(t);
					}
					
					@Override
					public void onAuthorized(final Addressable nodeForWhichAuthorizationWasValid)
					{
						// parentNode was checked -> give access
						callback.onAuthorized(nodeForWhichAuthorizationWasValid);
					}
				}, false
				);
	}

    
    /**
     * True when UriUtils.getParentNodes returns at least one entry for the node's URI.
     */
    public final static boolean hasParentNodes(final Addressable node) {
		final List<String> parents = UriUtils.getParentNodes(node
				.getURI());

		if (parents.size() > 0) {
			return true;
		}
		
		return false;

		
    }

    
    
    /**
     * Lists every link of the node using the master secret and keeps only those whose URI lies
     * under the node's own URI, so links pointing elsewhere are not read as tokens. Example: for
     * /a, /a/t1 is kept but /b/t2 and /ab are not. An undefined node, or one with no kept child,
     * yields an empty list.
     */
    public final void getRequiredTokens(final Addressable node, final Client client, final WhenRequiredTokensRetrieved callback)
	{
		final LinkListQuery link = client.link(node.getURI(), masterSecret).selectAllLinks();

		link.catchUndefined(new UndefinedListener()
		{
			
			@Override
			public void onUndefined(UndefinedResult r)
			{
				callback.thenDo(new ArrayList<Token>(0));
			}
		});
		
		link.catchExceptions(new ExceptionListener()
		{
			
			@Override
			public void onFailure(ExceptionResult r)
			{
				callback.onFailure(r.exception());
			}
		});
		
		link.get(new Closure<LinkList>()
		{
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void apply(final LinkList children)
			{
				// Links are added through a raw List because the list is typed for
				// Operation<Node>. Concurrent.sequential then resolves the kept links one after
				// another.
				final List<Operation<Node>> childrenToTest = new ArrayList<Operation<Node>>(children.size());
				for (Link child : children) {
					
					if (child.getUri().startsWith(node.getURI() + "/")) {
						
						((List) childrenToTest).add(child);
						
					}
				}
				
				if (childrenToTest.size() == 0) {
					
					// no tokens found
					callback.thenDo(new ArrayList<Token>(0));
					return;
				} else {
					
					// resolve all tokens
					Concurrent
							.sequential(
									childrenToTest,
									client.internal()
											.getEngine().client().concurrency(),
									new ValueCallback<List<Node>>()
									{

										@Override
										public void onFailure(
												Throwable t)
										{
											callback.onFailure(t);
										}

										@SuppressWarnings("rawtypes")
										@Override
										public void onSuccess(
												List<Node> children)
										{
											List<Token> tokens = new ArrayList<Token>(
													1);
											
											for (Node resolvedChild : children) {
												
												// Resolved children whose value is not an OnedbToken
												// are skipped, so the result can be empty even when
												// children exist. checkTokens treats that the same
												// as having no tokens.
												if (resolvedChild.value() instanceof OnedbToken) {
													
													final OnedbToken onedbToken = (OnedbToken) resolvedChild.value();
													
													String secret = null;
													if (onedbToken.hasSecret()) {
														secret = onedbToken.getSecret();
													}
													
													final OneToken oneToken = OneTokenData.fromAttributes(((OnedbNextwebEngine) client.internal()
				    														.getEngine())
			    														.getDsl(), onedbToken.getGrantedAuthorization(), onedbToken.getIdentification(), secret);
													
													tokens.add((Token) oneToken);
													
												}
											}
											
											callback.thenDo(tokens);

										}

									});
				}

				
			}
		});
	
	}
    
    /**
     * Receives the token list, possibly empty, or the lookup error from getRequiredTokens.
     */
    private interface WhenRequiredTokensRetrieved
    {
		/**
		 * Called when resolving the tokens is ready.
		 */
		public void thenDo(List<Token> required);

		public void onFailure(Throwable t);
	}
    
    
    public TokenNodeAuthorizer(String masterSecret)
    {
    	this.masterSecret = masterSecret;
	}
}
