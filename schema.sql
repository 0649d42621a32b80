-- The crawler's MySQL database: API keys, the name queue, settings, "last seen" markers and log.
CREATE DATABASE IF NOT EXISTS `crawler` DEFAULT CHARACTER SET utf8mb4;
USE `crawler`;

-- state 1: in use, 2: forfeited (rate limit reached) until TokenMaster revives it.
CREATE TABLE `twitter_key_list` (
	`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`consumer_key` VARCHAR(255) NOT NULL,
	`consumer_secret` VARCHAR(255) NOT NULL,
	`access_token` VARCHAR(255) NOT NULL,
	`access_token_secret` VARCHAR(255) NOT NULL,
	`state` INT NOT NULL DEFAULT 1,
	`time` DATETIME NOT NULL DEFAULT '2000-01-01 00:00:00'
);

-- A name is handed out again crawler_name_CD seconds after its cd_start.
CREATE TABLE `twitter_name_list` (
	`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`screen_name` VARCHAR(64) NOT NULL,
	`cd_start` DATETIME NOT NULL DEFAULT '2000-01-01 00:00:00',
	`active` BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE `crawler_parameter_setting` (
	`attribute` VARCHAR(64) NOT NULL PRIMARY KEY,
	`value` VARCHAR(64) NOT NULL
);

INSERT INTO `crawler_parameter_setting` (`attribute`, `value`) VALUES
	('crawler_name_CD', '60'),
	('crawler_refresh_period', '7'),
	('crawler_thread_number', '1'),
	('crawler_friends_limit', '1000'),
	('crawler_favorites_limit', '1000'),
	('crawler_tweets_limit', '1000'),
	('crawler_retry_limit', '10');

CREATE TABLE `twitter_last_favorite` (
	`uid` BIGINT NOT NULL PRIMARY KEY,
	`fav_id` BIGINT NOT NULL
);

CREATE TABLE `twitter_last_tweet` (
	`uid` BIGINT NOT NULL PRIMARY KEY,
	`tweet_id` BIGINT NOT NULL
);

CREATE TABLE `twitter_last_retweet` (
	`source_sid` BIGINT NOT NULL PRIMARY KEY,
	`target_sid` BIGINT NOT NULL
);

CREATE TABLE `twitter_last_friend` (
	`source_uid` BIGINT NOT NULL PRIMARY KEY,
	`target_uid` BIGINT NOT NULL
);

-- level 1: information, 2: warning, 3: error.
CREATE TABLE `crawler_log` (
	`id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`level` INT NOT NULL,
	`message` TEXT NOT NULL,
	`time` DATETIME NOT NULL
);
