-- The tests' own rows: two API keys (the Twitter stand-in takes any) and one screen name of its data.
INSERT INTO `twitter_key_list` (`consumer_key`, `consumer_secret`, `access_token`, `access_token_secret`) VALUES
	('test-consumer-key', 'test-consumer-secret', 'test-access-token-1', 'test-access-secret-1'),
	('test-consumer-key', 'test-consumer-secret', 'test-access-token-2', 'test-access-secret-2');
INSERT INTO `twitter_name_list` (`screen_name`) VALUES ('sample_user_two');
