create table accounts (
    accountNumber bigint primary key,
    balance double precision,
    brokerId bigint,
    customerId bigint,
    owner varchar(255)
);
